/*
 * Checks that stdout and stderr lines reach the callback in order, followed by the exit code,
 * using sh as the command.
 */
package obvorio.com.addsound;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShellUtilsTest {

    @Test
    public void outputAndErrorLinesReachShellOutBeforeTheExitCode() {
        List<String> heard = new ArrayList<>();
        ShellUtils.execCommand(Arrays.asList("sh", "-c", "echo out; echo err >&2; exit 3"), new ShellUtils.ShellCallback() {
            @Override
            public void shellOut(String shellLine) {
                heard.add(shellLine);
            }

            @Override
            public void processComplete(int exitValue) {
                heard.add("exit " + exitValue);
            }
        });
        // The order holds because sh writes both lines before it exits, and stderr shares stdout's
        // pipe.
        assertEquals(Arrays.asList("out", "err", "exit 3"), heard);
    }
}
