/*
 * Checks pausing from two sides: the soft key, which opens the pause menu, and the platform's
 * pauseApp and startApp calls. Each test plays level 1 with the enemies removed, so the hero's Y,
 * 30 at the start, changes only with keys.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void softKeyPausesAndContinueResumes() throws Exception {
        Phone.toGrid(1);
        Phone.play(1, true);
        HeroSprite hero = Phone.hero();
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("pausemenuscreen", Phone.menu());
        assertTrue(Phone.midlet().isGamePaused());
        // With the menu open, DOWN moves the menu's selection and not the hero, so the hero's Y
        // stays 30.
        Phone.press(Phone.DOWN);
        Thread.sleep(300);
        assertEquals(30, hero.getY());
        // FIRE runs the selected item's command, and the test expects the menu to be closed after
        // it.
        Phone.press(Phone.FIRE);
        assertNull(Phone.menu());
        Phone.step(Phone.DOWN);
        assertTrue(hero.getY() > 30);
    }

    // The platform pauses the game and starts it again: the level goes on where it was.
    @Test
    public void platformResumeKeepsTheLevel() throws Exception {
        Phone.toGrid(1);
        Phone.play(1, true);
        LevelScreen level = Phone.game();
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(Phone.midlet().isGamePaused());
        MIDletBridge.getMIDletAccess().startApp();
        // The same LevelScreen instance: the resume keeps the running level rather than building a
        // new one.
        assertSame(level, Phone.game());
        assertFalse(Phone.midlet().isGamePaused());
        Phone.step(Phone.DOWN);
        assertTrue(Phone.hero().getY() > 30);
    }
}
