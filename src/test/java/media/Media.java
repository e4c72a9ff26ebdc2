/*
 * Builds test inputs with the host machine's ffmpeg and inspects the results with its ffprobe, so
 * both programs must be on the PATH.
 */
package media;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes test media with ffmpeg and reads it back with ffprobe. */
public final class Media {

    /** Runs ffmpeg with args and the output dir/name; returns that path. */
    public static String make(File dir, String name, String... args) throws Exception {
        String out = new File(dir, name).getPath();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out);
        // inheritIO shows ffmpeg's errors in the test log, and any nonzero exit fails the test at
        // once.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /** ffprobe's values for entries such as "stream=codec_type", one line a section. */
    public static String probe(String file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
        // With csv=p=0 each section prints its values comma separated, for example "aac,audio".
        // The output is read in full before waitFor.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }
}
