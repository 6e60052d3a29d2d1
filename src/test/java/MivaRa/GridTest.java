/*
 * Checks the level-select grid by pressing keys in the emulator, which is started once for the
 * class; each test first returns to the grid with a given number of open levels.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ScreenManager;

public class GridTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void fireStartsTheChosenLevel() throws Exception {
        Phone.toGrid(3);
        Phone.play(2, false);
        assertEquals(1, ScreenManager.getInstance().getCurrent());
    }

    @Test
    public void leftAndRightWrapWithinTheOpenLevels() throws Exception {
        Phone.toGrid(3);
        Phone.press(Phone.LEFT);
        // currentLevel counts from 0: LEFT from the first of three open levels wraps to the third,
        // index 2.
        assertEquals(2, Phone.get(Phone.game(), "currentLevel"));
        Phone.press(Phone.RIGHT);
        assertEquals(0, Phone.get(Phone.game(), "currentLevel"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.get(Phone.game(), "currentLevel"));
    }

    @Test
    public void levelsPastThreeStartOnlyWhenPaid() throws Exception {
        Phone.toGrid(5);
        // Three RIGHT presses from index 0 choose level 4, beyond the three open levels.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        // Gives the view a few 40 ms frames to act on FIRE before checking that the grid is still
        // shown.
        Thread.sleep(200);
        assertEquals(0, ScreenManager.getInstance().getCurrent());
        Phone.setPaid(true);
        Phone.toGrid(5);
        Phone.play(4, false);
    }
}
