/*
 * Keeps progress in a file-backed record store under a fresh temporary home, closes the MIDlet,
 * then starts again and reads back the open levels and the stored score.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.SettingEntry;

public class SaveTest {
    // MicroEmulator's file record store, kept under user.home, so the second start sees the first.
    @Test
    public void closingTheMidletKeepsProgressForTheNextStart() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        Phone.start("--rms", "file");
        Phone.midlet().getSettings().put(new SettingEntry("lastlevel", "2"));
        Phone.midlet().getSettings().put(new SettingEntry("scorelevel1", "37072"));
        // Closes the MIDlet unconditionally, so the second start has only the stored record to go
        // on.
        MIDletBridge.getMIDletAccess().destroyApp(true);

        Phone.start("--rms", "file");
        // The saved lastlevel of 2 comes back as two open levels.
        assertEquals(2, Phone.midlet().openLevels);
        assertEquals(37072, Phone.stored("scorelevel1"));
    }
}
