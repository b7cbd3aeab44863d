/*
 * Reads commands from standard input, one per line, and drives Host with them inside a Robolectric
 * test so that the Android runtime exists. main runs that test through JUnit. Each line splits
 * into a command word, a first argument and the rest. Named commands map to Host's taps, typing,
 * clock moves, screenshots and answers, and any other first word is treated as an object name for
 * Host.call. Blank and # lines are skipped, and a failing command prints an error without ending
 * the session.
 */
package host;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host example: runs the app under Robolectric and reads one command a line from standard
 * input (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    /**
     * The exit code is 0 only when session passed, so a failure in Host.launch ends the process
     * with 1.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(HostExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Host host = Host.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // With a limit of 3, "type name Ann Lee" gives ["type", "name", "Ann Lee"], so the
            // last argument keeps its spaces.
            String[] words = line.split(" ", 3);
            String rest = words.length > 2 ? words[2] : "";
            try {
                switch (words[0]) {
                    case "start":
                        Intent intent = extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), words[1]), rest);
                        host.start(intent);
                        host.settle();
                        break;
                    case "tap":
                        // Takes everything after "tap ", so "tap Sign in" looks for the text "Sign
                        // in" rather than just "Sign".
                        host.tap(line.substring(4));
                        break;
                    case "type":
                        host.type(words[1], rest);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.waitFor(Long.parseLong(words[1]));
                        break;
                    case "shot":
                        host.shot(words[1]);
                        break;
                    case "permissions":
                        // Passes all text after the command word so every pair reaches extras,
                        // whose trim drops the leading space.
                        host.permissions(extras(new Intent(), line.substring("permissions".length())));
                        break;
                    case "answer":
                        host.answer(Integer.parseInt(words[1]), extras(new Intent(), rest));
                        break;
                    default:
                        // A bare object name passes an empty method name, which Host.call matches
                        // to no method and reports as an error.
                        Object result = host.call(words[0], words.length > 1 ? words[1] : "", rest);
                        if (result != null) {
                            System.out.println("-> " + result);
                        }
                }
            } catch (Exception e) {
                // Host.call invokes methods by reflection, so an app exception arrives wrapped and
                // its cause is the useful message.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
        }
    }

    /**
     * Pairs are split on single spaces, and a word with no '=' or starting with '=' is skipped, so
     * empty text adds nothing. Values stay strings and keep any later '=', so "a=b=c" puts "b=c"
     * under "a".
     */
    private static Intent extras(Intent intent, String pairs) {
        for (String pair : pairs.trim().split(" ")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }
}
