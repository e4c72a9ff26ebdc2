/*
 * Runs each ControlClass job on real media made by the host's ffmpeg. Each test checks both the
 * message sent to Unity and, through ffprobe, the streams of the result. setUp gives UnityPlayer
 * an activity before every job. The message carries a code: 0 on success and nonzero when the
 * input is missing.
 */
package obvorio.com.addsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityHost;

import media.Media;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ControlClassTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        UnityHost.startActivity();
    }

    /** A 2 s, 320x240 clip with a 2 s sound track. */
    private String clip() throws Exception {
        // Two lavfi inputs, a test pattern and a sine tone, become the video and audio streams of
        // one MP4.
        return Media.make(dir.getRoot(), "clip.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    private String path(String name) {
        return new File(dir.getRoot(), name).getPath();
    }

    @Test
    public void splitWritesTheAudioTrackAlone() throws Exception {
        ControlClass.split(clip(), path("sound.m4a"));
        assertEquals("pickObj.pickMethod: 0", UnityHost.nextMessage());
        assertEquals("aac,audio", Media.probe(path("sound.m4a"), "stream=codec_name,codec_type"));
    }

    @Test
    public void convertToWAVWrites16BitStereoAt44100Hz() throws Exception {
        // The source is 22050 Hz mono, so both the 44100 rate and the 2 channels must come from
        // convertToWAV itself.
        String mono = Media.make(dir.getRoot(), "mono.mp3", "-f", "lavfi", "-i", "sine=sample_rate=22050:duration=1");
        ControlClass.convertToWAV(mono, path("sound.wav"));
        assertEquals("pickObj.pickMethod: 0", UnityHost.nextMessage());
        assertEquals("pcm_s16le,44100,2", Media.probe(path("sound.wav"), "stream=codec_name,sample_rate,channels"));
    }

    @Test
    public void convertToM4AWritesAac() throws Exception {
        String wav = Media.make(dir.getRoot(), "tone.wav", "-f", "lavfi", "-i", "sine=duration=1");
        ControlClass.convertToM4A(wav, path("tone.m4a"));
        assertEquals("pickObj.pickMethod: 0", UnityHost.nextMessage());
        assertEquals("aac", Media.probe(path("tone.m4a"), "stream=codec_name"));
    }

    @Test
    public void mergeTakesThePictureOfTheVideoAndTheSoundOfTheShorterSong() throws Exception {
        String song = Media.make(dir.getRoot(), "song.mp3", "-f", "lavfi", "-i", "sine=sample_rate=22050:duration=1");
        ControlClass.merge(clip(), song, path("out.mp4"));
        assertEquals("pickObj.pickMethod: 0", UnityHost.nextMessage());
        // ffprobe prints one line per stream with only the fields that stream has. The 22050 rate
        // shows the song's sound was kept rather than the clip's own track.
        assertEquals("video,320\naudio,22050", Media.probe(path("out.mp4"), "stream=codec_type,width,sample_rate"));
        // The 1 s song ends before the 2 s clip, so -shortest gives about 1 s; the 1.5 limit
        // leaves room for encoder padding.
        assertTrue(Double.parseDouble(Media.probe(path("out.mp4"), "format=duration")) < 1.5);
    }

    @Test
    public void aMissingInputAnswersANonZeroExitCode() throws Exception {
        ControlClass.split(path("missing.mp4"), path("sound.m4a"));
        String message = UnityHost.nextMessage();
        assertTrue(message, message.matches("pickObj\\.pickMethod: [1-9][0-9]*"));
    }
}
