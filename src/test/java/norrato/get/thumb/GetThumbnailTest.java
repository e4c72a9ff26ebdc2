/*
 * Checks GetThumbnail.doLoad on a still picture, a video and a missing file, using media that
 * ffmpeg writes into a temporary folder. Each case first waits for the message the loader sends to
 * Unity, which is 1 on success and 0 on failure, and then reads getThumb.
 */
package norrato.get.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityHost;

import media.Media;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GetThumbnailTest {

    /**
     * The first four bytes of every PNG file. They are compared as strings so that a failure shows
     * both arrays.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final GetThumbnail thumbnail = new GetThumbnail();

    /** Loads path and checks Unity's answer and the size of the PNG thumbnail. */
    private void assertThumbnail(String path, int width, int height) throws Exception {
        thumbnail.doLoad(path);
        assertEquals("pickObj.pickMethod: 1", UnityHost.nextMessage());
        byte[] png = thumbnail.getThumb();
        assertEquals(Arrays.toString(PNG_SIGNATURE), Arrays.toString(Arrays.copyOf(png, 4)));
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void aPictureGivesItselfAsPng() throws Exception {
        // The picture is expected back at its full 200x100 size, not scaled like the video frame.
        assertThumbnail(Media.make(dir.getRoot(), "pic.jpg", "-f", "lavfi", "-i", "testsrc=size=200x100", "-frames:v", "1"),
                200, 100);
    }

    @Test
    public void aVideoGivesAFrameAtMost96PixelsASide() throws Exception {
        // A 320x240 frame scaled to fit 96 pixels keeps its 4:3 shape: 320 shrinks to 96, and 240
        // shrinks to 96*240/320 = 72.
        assertThumbnail(Media.make(dir.getRoot(), "clip.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:duration=2",
                "-pix_fmt", "yuv420p"), 96, 72);
    }

    @Test
    public void aMissingFileAnswersZeroAndNoThumbnail() throws Exception {
        thumbnail.doLoad(new File(dir.getRoot(), "missing.png").getPath());
        assertEquals("pickObj.pickMethod: 0", UnityHost.nextMessage());
        assertNull(thumbnail.getThumb());
    }
}
