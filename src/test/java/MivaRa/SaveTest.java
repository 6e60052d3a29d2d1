package MivaRa;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest {
    // MicroEmulator's file record store, kept under user.home, so the second start sees the first.
    @Test
    public void closingTheMidletKeepsProgressForTheNextStart() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        Phone.start("--rms", "file");
        Phone.play(1, true);
        Phone.clearLevel();
        Thread.sleep(1500);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.number(Phone.game(), "levelNumber") == 2 && Phone.flag("levelReady");
            }
        });
        int score = Phone.stored("scorelevel1");
        MIDletBridge.getMIDletAccess().destroyApp(true);

        Phone.start("--rms", "file");
        assertEquals(2, Phone.midlet().levelNumber);
        assertEquals(score, Phone.stored("scorelevel1"));
    }
}
