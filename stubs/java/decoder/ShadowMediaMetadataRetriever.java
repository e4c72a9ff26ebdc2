package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaMetadataRetriever.BitmapParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's video decoder, which Robolectric lacks: a shadow of MediaMetadataRetriever
 * with only what ThumbnailUtils.createVideoThumbnail calls, answered by this machine's ffprobe and ffmpeg.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private String path;

    /**
     * Only stores the path, where the real setDataSource throws IllegalArgumentException for a
     * file it cannot open.
     */
    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    /**
     * Video width and height in pixels and the duration in milliseconds; null for other keys or an
     * unreadable file.
     */
    @Implementation
    protected String extractMetadata(int keyCode) {
        String entry;
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                entry = "stream=width";
                break;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                entry = "stream=height";
                break;
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                entry = "format=duration";
                break;
            default:
                // The real class answers many more keys, such as the MIME type; here they all give
                // null.
                return null;
        }
        String value = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entry, "-of", "csv=p=0", path)).trim();
        if (value.isEmpty()) {
            return null;
        }
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION
                ? String.valueOf(Math.round(Double.parseDouble(value) * 1000)) : value;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, BitmapParams params) {
        // The option and params are ignored here, unlike in the real class.
        return frame(timeUs, "null");
    }

    /**
     * The frame scaled to fit within dstWidth x dstHeight, keeping its aspect ratio.
     */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, BitmapParams params) {
        return frame(timeUs, "scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease");
    }

    private Bitmap frame(long timeUs, String filter) {
        byte[] png = run("ffmpeg", "-v", "error", "-ss", timeUs + "us", "-i", path, "-frames:v", "1",
                "-vf", filter, "-f", "image2pipe", "-c:v", "png", "-");
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static byte[] run(String... cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out;
            try (InputStream in = process.getInputStream()) {
                out = in.readAllBytes();
            }
            process.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Could not run " + cmd[0], e);
        }
    }
}
