/*
 * Installs a prebuilt ffmpeg executable into the app's private files once per process and builds
 * ffmpeg command lines for four audio jobs. The constructor, reached only through the synchronized
 * getInstance, copies the raw resource chosen by the device's preferred ABI and marks it
 * executable. Every job then passes through run, which puts that path and -y in front of the job's
 * arguments. Each job runs on the caller's thread through ShellUtils.execCommand and reports
 * through the given callback.
 */
package obvorio.com.addsound;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app's ffmpeg build, which the first getInstance copies out of the raw resources.
 */
public class FfmpegMgr {

    private static FfmpegMgr instance;

    private final String ffmpegPath;

    private FfmpegMgr(Context context) {
        // SUPPORTED_ABIS[0] is the most preferred ABI, so an x86 or x86_64 device gets the x86
        // build and every other device gets the ARM build.
        int binary = Build.SUPPORTED_ABIS[0].startsWith("x86") ? R.raw.ffmpeg_x86_acc_18k : R.raw.ffmpeg_arm_aac;
        File ffmpeg = new File(context.getFilesDir(), "ffmpeg");
        try (InputStream in = context.getResources().openRawResource(binary);
             OutputStream out = new FileOutputStream(ffmpeg)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not install ffmpeg", e);
        }
        // Without this bit, ProcessBuilder could not start the copied file.
        ffmpeg.setExecutable(true);
        ffmpegPath = ffmpeg.getAbsolutePath();
    }

    /**
     * Only the first call's context is used; later calls ignore theirs and get the same instance.
     */
    public static synchronized FfmpegMgr getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegMgr(context);
        }
        return instance;
    }

    private void run(ShellUtils.ShellCallback sc, String... args) {
        List<String> cmd = new ArrayList<>();
        cmd.add(ffmpegPath);
        // -y lets ffmpeg overwrite an existing output instead of prompting on stdin.
        cmd.add("-y");
        cmd.addAll(Arrays.asList(args));
        ShellUtils.execCommand(cmd, sc);
    }

    /**
     * Writes the audio track of video to audio, as it is.
     */
    public void split(String video, String audio, ShellUtils.ShellCallback sc) {
        run(sc, "-i", video, "-vn", "-acodec", "copy", audio);
    }

    /**
     * Writes in as 16-bit PCM WAV at the given sample rate and channel count.
     */
    public void convertToWaveAudio(String in, String out, int sampleRate, int channels, ShellUtils.ShellCallback sc) {
        run(sc, "-i", in, "-vn", "-acodec", "pcm_s16le", "-ar", String.valueOf(sampleRate),
                "-ac", String.valueOf(channels), out);
    }

    /**
     * Writes in as AAC audio in an M4A file.
     */
    public void convertToM4AAudio(String in, String out, ShellUtils.ShellCallback sc) {
        run(sc, "-i", in, "-vn", "-acodec", "aac", out);
    }

    /**
     * Writes the picture of video with the sound of audio, ending with the shorter of the two.
     */
    public void merge(String video, String audio, String out, ShellUtils.ShellCallback sc) {
        run(sc, "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac",
                "-shortest", out);
    }
}
