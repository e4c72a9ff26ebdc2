/*
 * Starts an external command, streams its merged output to a callback line by line, and reports
 * the exit code only after the output has ended.
 */
package obvorio.com.addsound;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command and hands what it prints, then its exit code, to a callback.
 */
public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }

    /**
     * Runs cmd on the caller's thread; its output and error streams reach shellOut line by line.
     */
    public static void execCommand(List<String> cmd, ShellCallback sc) {
        try {
            // Merging stderr into stdout lets one reader drain both streams.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sc.shellOut(line);
                }
            }
            // waitFor runs only after the output reaches its end, so processComplete follows every
            // shellOut.
            sc.processComplete(process.waitFor());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Could not run " + cmd.get(0), e);
        }
    }
}
