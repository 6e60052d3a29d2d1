/*
 * Plays levels of the game on the emulated phone through the shared Phone helper: it presses keys,
 * moves the hero, and reads or sets private fields of the game, hero and enemies. It then waits
 * for the running game to catch up and checks stars, health, scores, open levels and which menu or
 * screen is showing. Changes to several game objects at once are grouped in blocks synchronized on
 * the view, so they are applied together.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ScreenManager;
import unnamed.SettingEntry;

public class PlayTest {
    /**
     * Runs once before any test in this class, so every test shares one started phone.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    // Level 1 through its exit: walls stop the hero, stars count down, the exit ends the level,
    // FIRE slides the banner away, the score is kept and level 2 starts with one more level open.
    @Test
    public void clearingALevelKeepsItsScoreAndStartsTheNext() throws Exception {
        Phone.setPaid(false);
        Phone.toGrid(1);
        Phone.play(1, true);
        HeroSprite hero = Phone.hero();
        Phone.press(Phone.UP);
        Thread.sleep(300);
        assertEquals(30, hero.getY());
        // A key let go asks for nothing: no move, no boost.
        synchronized (Phone.view()) {
            hero.moveRight(false);
            hero.requestBoost(false);
        }
        Thread.sleep(300);
        assertEquals(30, hero.getX());
        // The speed stays at 5 because no boost was requested; the freeze test sees 6 after the
        // hero picks up a gem.
        assertEquals(5, Phone.number(hero, "currentSpeed"));
        assertEquals(3, Phone.stars());
        Phone.walkTo(36);
        assertEquals(2, Phone.stars());
        Phone.clearLevel();
        // The move count is read right after the level is cleared and before the banner is
        // dismissed, because the expected score subtracts it.
        int moves = Phone.number(Phone.game(), "moves");
        Thread.sleep(1500);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.number(Phone.game(), "levelNumber") == 2 && Phone.flag("levelReady");
            }
        });
        // For example, with 40 moves the expected score is 22 + 33000 + 81 + 4000 − 40 = 37063.
        assertEquals(2 * 11 + 1000 * 33 + 3 * 27 + 4000 - moves, Phone.stored("scorelevel1"));
        assertEquals(2, Phone.midlet().openLevels);
        // The current screen is index 1, not the grid's index 0 seen at start.
        assertEquals(1, ScreenManager.getInstance().getCurrent());
    }

    /**
     * Setting health to 200 and touching costs 100 health. A touch at 100 ends in the game-over
     * menu. FIRE there replays the level with 1000 health and 3 stars. DOWN then FIRE leaves for
     * screen 0 with no menu.
     */
    @Test
    public void enemyTouchesEndInGameOverAndRetryReplaysTheLevel() throws Exception {
        Phone.toGrid(1);
        Phone.play(1, false);
        Phone.walkTo(36);
        touch(200);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // A change from the value just set shows that the game has handled the touch.
                return Phone.number(Phone.game(), "health") != 200;
            }
        });
        assertEquals(100, Phone.number(Phone.game(), "health"));
        touch(100);
        waitForMenu("gameoverscreen");
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.menu() == null && Phone.flag("levelReady") && Phone.number(Phone.game(), "health") == 1000;
            }
        });
        assertEquals(3, Phone.stars());
        touch(100);
        waitForMenu("gameoverscreen");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(0, ScreenManager.getInstance().getCurrent());
        assertNull(Phone.menu());
    }

    // A wall stands between an enemy and the hero in its column: the enemy walks another way.
    @Test
    public void anEnemyBlockedOnItsWayToTheHeroWalksElsewhere() throws Exception {
        Phone.toGrid(1);
        Phone.play(1, true);
        final ChickenWalker enemy = new ChickenWalker("/enemy/enemy1.png", 30, 30, (int[]) Phone.get(Phone.game(), "tileIds"), Phone.map(), 1);
        enemy.setPosition(90, 90);
        synchronized (Phone.view()) {
            Phone.hero().setPosition(90, 30);
            ((Vector) Phone.get(Phone.game(), "enemies")).addElement(enemy);
        }
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return enemy.getX() != 90 || enemy.getY() != 90;
            }
        });
    }

    @Test
    public void freezeTileStopsTheEnemiesAndGemSpeedsTheHero() throws Exception {
        Phone.toGrid(2);
        Phone.play(2, false);
        Phone.walkTo(41);
        assertEquals(6, Phone.number(Phone.hero(), "currentSpeed"));
        Phone.walkTo(38);
        ChickenWalker enemy = (ChickenWalker) ((Vector) Phone.get(Phone.game(), "enemies")).elementAt(0);
        // The first enemy in the list is the one expected to be frozen.
        assertTrue(((Boolean) Phone.get(enemy, "frozen")).booleanValue());
    }

    // Also: a score no better than the one kept is not saved.
    @Test
    public void afterLevelThreeTheActivationMenuOpensUnpaid() throws Exception {
        // The game is unpaid, so finishing level 3 leads to the activation menu rather than level
        // 4.
        Phone.setPaid(false);
        Phone.toGrid(3);
        Phone.play(3, true);
        // The preset 999999 is above any score this run can reach, so the stored value must stay
        // 999999.
        Phone.midlet().getSettings().put(new SettingEntry("scorelevel3", "999999"));
        finishLevel();
        waitForMenu("activationscreen");
        assertEquals(999999, Phone.stored("scorelevel3"));
        assertEquals(4, Phone.midlet().openLevels);
        Phone.press(Phone.FIRE);
        assertEquals(0, ScreenManager.getInstance().getCurrent());
    }

    @Test
    public void levelFifteenSavesDoubleAndOpensYouWin() throws Exception {
        // The game is paid, so no activation menu interrupts the run to level 15.
        Phone.setPaid(true);
        Phone.toGrid(15);
        Phone.play(15, true);
        Phone.clearLevel();
        waitForMenu("youwinscreen");
        int moves = Phone.number(Phone.game(), "moves");
        assertEquals(2 * (30 * 11 + 1000 * 33 + 10 * 27 + 4000 - moves), Phone.stored("scorelevel15"));
        int total = 0;
        for (int level = 1; level <= 15; level++) {
            total += Phone.stored("scorelevel" + level);
        }
        // Screen 0's score must equal the sum of all 15 stored level scores.
        assertEquals(total, Phone.number(ScreenManager.getInstance().getScreen(0), "score"));
        Phone.press(Phone.FIRE);
        assertEquals(0, ScreenManager.getInstance().getCurrent());
    }

    // An enemy reaches the hero, with this much health left.
    private static void touch(int health) throws Exception {
        // Sets health and the first enemy's goal flag together, so the game sees both at once.
        synchronized (Phone.view()) {
            Phone.set(Phone.game(), "health", Integer.valueOf(health));
            Phone.set(((Vector) Phone.get(Phone.game(), "enemies")).elementAt(0), "goalReached", Boolean.TRUE);
        }
    }

    /**
     * Uses the same clear, pause and FIRE sequence as the first test.
     */
    private static void finishLevel() throws Exception {
        Phone.clearLevel();
        Thread.sleep(1500);
        Phone.press(Phone.FIRE);
    }

    private static void waitForMenu(final String name) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // Writing name.equals(...) keeps a null menu as a plain false.
                return name.equals(Phone.menu());
            }
        });
    }
}
