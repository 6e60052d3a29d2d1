/*
 * Checks that a start without the config resource prints the expected notice: the file is renamed
 * away, the host is launched, and the printed output is watched.
 */
package MivaRa;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.app.Headless;

public class MissingConfigTest {
    @Test
    public void startReportsAMissingConfigFile() throws Exception {
        File config = new File(MissingConfigTest.class.getResource("/res/config.xml").toURI());
        File hidden = new File(config.getPath() + ".hidden");
        PrintStream out = System.out;
        // Read from inside the waiting loop; the stream autoflushes, so lines appear as they are
        // printed.
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        assertTrue(config.renameTo(hidden));
        try {
            System.setOut(new PrintStream(printed, true));
            Headless.main(new String[] { "--appclassloader", "system", "MivaRa.MidletFunnyChicken" });
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return printed.toString().contains("CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY");
                }
            });
        } finally {
            // Run even on time-out, so the console and the file name are restored and later tests
            // find the config.
            System.setOut(out);
            hidden.renameTo(config);
        }
    }
}
