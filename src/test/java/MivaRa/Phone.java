package MivaRa;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.a;
import com.rennolix.efw.manager.af;

import unnamed.CanvasManager;
import unnamed.ScreenManager;

/**
 * Runs the MIDlet in MicroEmulator's Headless host (one start a test JVM) and plays it through
 * the phone's keys.
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;

    interface Condition {
        boolean holds() throws Exception;
    }

    static MidletFunnyChicken start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "MivaRa.MidletFunnyChicken" });
        waitFor(new Condition() {
            public boolean holds() {
                return EMidlet.getInstance() != null && !EMidlet.getInstance().isGamePaused();
            }
        });
        return midlet();
    }

    static MidletFunnyChicken midlet() {
        return (MidletFunnyChicken) EMidlet.getInstance();
    }

    static LevelScreen game() {
        return (LevelScreen) midlet().getUserCanvas();
    }

    static Object view() {
        return CanvasManager.getInstance().getCanvas();
    }

    static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The host hands keys on through its own event thread.
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    // The billing stand-in answers paid from here on; test code only.
    static void setPaid() throws Exception {
        set(af.a(), "activated", Integer.valueOf(1));
    }

    // Back to the grid as the menus' Levels item does (each menu that has it opens with the level
    // due a rebuild), with this many levels open.
    static void toGrid(int openLevels) throws Exception {
        synchronized (view()) {
            new a(game(), "SETCURRENTLEVEL", "0").a();
            set(game(), "needsLoad", Boolean.TRUE);
            midlet().levelNumber = openLevels;
            set(game(), "currentLevel", Integer.valueOf(0));
        }
    }

    // From the grid: moves the choice to this level (1-based) and starts it; enemies are removed
    // when calm is set, so nothing but the keys changes the level.
    static void play(final int level, boolean calm) throws Exception {
        for (int i = 1; i < level; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return ScreenManager.getInstance().getCurrent() == 1 && ((Boolean) get(game(), "levelReady")).booleanValue()
                        && ((Integer) get(game(), "levelNumber")).intValue() == level;
            }
        });
        if (calm) {
            synchronized (view()) {
                ((Vector) get(game(), "enemies")).removeAllElements();
            }
        }
    }

    static int[][] map() throws Exception {
        return (int[][]) get(game(), "levelMap");
    }

    static int stars() throws Exception {
        return ((Integer) get(game(), "remainingStars")).intValue();
    }

    // One tile in a direction by its key; waits until the hero stands on the next tile.
    static void step(int key) throws Exception {
        final HeroSprite hero = (HeroSprite) get(game(), "player");
        final int x = hero.getX() + (key == LEFT ? -30 : key == RIGHT ? 30 : 0);
        final int y = hero.getY() + (key == UP ? -30 : key == DOWN ? 30 : 0);
        press(key);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return hero.getX() == x && hero.getY() == y && ((Integer) get(hero, "moveStep")).intValue() == 0;
            }
        });
        // The level reads the tile on the next tick.
        Thread.sleep(120);
    }

    // Walks the shortest way to the nearest cell holding the tile, by the arrow keys.
    static void walkTo(int tile) throws Exception {
        HeroSprite hero = (HeroSprite) get(game(), "player");
        int[][] map = map();
        int rows = map.length;
        int cols = map[0].length;
        int start = hero.getY() / 30 * cols + hero.getX() / 30;
        int[] from = new int[rows * cols];
        for (int i = 0; i < from.length; i++) {
            from[i] = -1;
        }
        from[start] = start;
        int[] queue = new int[rows * cols];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        int found = -1;
        while (head < tail && found < 0) {
            int cell = queue[head++];
            int[] next = { cell - cols, cell + cols, cell - 1, cell + 1 };
            for (int i = 0; i < next.length; i++) {
                int n = next[i];
                int t = map[n / cols][n % cols];
                if (from[n] < 0 && (t == 1 || t >= 33) && t != 40) {
                    from[n] = cell;
                    queue[tail++] = n;
                    if (t == tile) {
                        found = n;
                        break;
                    }
                }
            }
        }
        Vector path = new Vector();
        for (int cell = found; cell != start; cell = from[cell]) {
            path.insertElementAt(Integer.valueOf(cell), 0);
        }
        int at = start;
        for (int i = 0; i < path.size(); i++) {
            int cell = ((Integer) path.elementAt(i)).intValue();
            step(cell == at - cols ? UP : cell == at + cols ? DOWN : cell == at - 1 ? LEFT : RIGHT);
            at = cell;
        }
    }

    // Takes every star, then steps on the exit.
    static void clearLevel() throws Exception {
        while (stars() > 0) {
            walkTo(36);
        }
        walkTo(35);
    }

    static int stored(String key) {
        String value = midlet().getSettings().getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
