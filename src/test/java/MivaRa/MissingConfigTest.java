package MivaRa;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class MissingConfigTest {
    @Test
    public void startReportsAMissingConfigFile() throws Exception {
        File config = new File(MissingConfigTest.class.getResource("/res/config.xml").toURI());
        File hidden = new File(config.getPath() + ".hidden");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        assertTrue(config.renameTo(hidden));
        try {
            System.setOut(new PrintStream(printed, true));
            try {
                Phone.start();
            } catch (AssertionError stillPaused) {
                // The game cannot start without its config.
            }
        } finally {
            System.setOut(out);
            hidden.renameTo(config);
        }
        assertTrue(printed.toString().contains("CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY"));
    }
}
