/*
 * Starts a fresh phone and checks its first state: the record name, screen 0 with no menu, and
 * only level one open.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.ScreenManager;

public class StartTest {
    @Test
    public void startShowsTheGridWithOneLevelOpen() throws Exception {
        Phone.start();
        assertEquals("JB7", Phone.midlet().getGameRecName());
        assertEquals(0, ScreenManager.getInstance().getCurrent());
        assertNull(ScreenManager.getInstance().getMenu());
        assertEquals(1, Phone.midlet().openLevels);
    }
}
