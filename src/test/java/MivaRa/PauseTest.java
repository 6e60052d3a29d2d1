package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void softKeyPausesAndContinueResumes() throws Exception {
        Phone.start();
        Phone.play(1, true);
        HeroSprite hero = (HeroSprite) Phone.get(Phone.game(), "player");
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("pausemenuscreen", Phone.menu());
        assertTrue(Phone.midlet().isGamePaused());
        Phone.press(Phone.DOWN);
        Thread.sleep(300);
        assertEquals(30, hero.getY());
        Phone.press(Phone.FIRE);
        assertNull(Phone.menu());
        Phone.step(Phone.DOWN);
        assertTrue(hero.getY() > 30);
    }
}
