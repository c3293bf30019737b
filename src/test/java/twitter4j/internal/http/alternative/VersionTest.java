/*
 * Checks that Version.main prints one line: the library title followed by getVersion(). It swaps
 * System.out for a buffer and restores it in finally, so a failure cannot leave output redirected.
 */
package twitter4j.internal.http.alternative;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

    @Test
    public void mainPrintsTitleAndVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Twitter4J Apache HttpClient support " + Version.getVersion(), printed.toString().trim());
    }
}
