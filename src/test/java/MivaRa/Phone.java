package MivaRa;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameCommand;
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

    static void start(String... hostOptions) throws Exception {
        String[] args = new String[hostOptions.length + 3];
        System.arraycopy(hostOptions, 0, args, 0, hostOptions.length);
        args[hostOptions.length] = "--appclassloader";
        args[hostOptions.length + 1] = "system";
        args[hostOptions.length + 2] = "MivaRa.MidletFunnyChicken";
        Headless.main(args);
        waitFor(new Condition() {
            public boolean holds() {
                return EMidlet.getInstance() != null && !EMidlet.getInstance().isGamePaused();
            }
        });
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
        // The game's view takes the keys it was handed at its next frame.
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

    // Sets what the billing stand-in answers; test code only.
    static void setPaid(boolean paid) throws Exception {
        set(af.a(), "activated", Integer.valueOf(paid ? 1 : 0));
    }

    // Back to the grid as the menus' Levels item does (each menu that has it opens with the level
    // due a rebuild), with this many levels open.
    static void toGrid(int openLevels) throws Exception {
        synchronized (view()) {
            new GameCommand(game(), "SETCURRENTLEVEL", "0").run();
            set(game(), "needsLoad", Boolean.TRUE);
            midlet().openLevels = openLevels;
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

    static HeroSprite hero() throws Exception {
        return (HeroSprite) get(game(), "player");
    }

    // Taps a direction key and waits until the hero has moved and stands still on a tile. A tap
    // that spans two reads of the key states moves it two tiles, as a held key does.
    static void step(int key) throws Exception {
        final HeroSprite hero = hero();
        final int x = hero.getX();
        final int y = hero.getY();
        press(key);
        while (true) {
            waitFor(new Condition() {
                public boolean holds() throws Exception {
                    return (hero.getX() != x || hero.getY() != y) && number(hero, "moveStep") == 0;
                }
            });
            int stillX = hero.getX();
            int stillY = hero.getY();
            Thread.sleep(150);
            if (number(hero, "moveStep") == 0 && hero.getX() == stillX && hero.getY() == stillY) {
                return;
            }
        }
    }

    // Walks the shortest way to the nearest cell holding the tile, until the level has taken it.
    static void walkTo(int tile) throws Exception {
        int[][] map = map();
        int cols = map[0].length;
        int[] from = paths(map, hero().getY() / 30 * cols + hero().getX() / 30);
        int target = -1;
        for (int cell = 0; cell < from.length; cell++) {
            if (from[cell] >= 0 && map[cell / cols][cell % cols] == tile && (target < 0 || distance(from, cell) < distance(from, target))) {
                target = cell;
            }
        }
        while (map[target / cols][target % cols] == tile && !flag("levelComplete")) {
            int at = hero().getY() / 30 * cols + hero().getX() / 30;
            int next = target;
            from = paths(map, at);
            while (from[next] != at) {
                next = from[next];
            }
            step(next == at - cols ? UP : next == at + cols ? DOWN : next == at - 1 ? LEFT : RIGHT);
        }
    }

    // For each cell, the one before it on a shortest walk from start (-1 where none leads).
    private static int[] paths(int[][] map, int start) {
        int cols = map[0].length;
        int[] from = new int[map.length * cols];
        for (int i = 0; i < from.length; i++) {
            from[i] = -1;
        }
        from[start] = start;
        int[] queue = new int[from.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        while (head < tail) {
            int cell = queue[head++];
            int[] next = { cell - cols, cell + cols, cell - 1, cell + 1 };
            for (int i = 0; i < next.length; i++) {
                int t = map[next[i] / cols][next[i] % cols];
                if (from[next[i]] < 0 && (t == 1 || t >= 33) && t != 40) {
                    from[next[i]] = cell;
                    queue[tail++] = next[i];
                }
            }
        }
        return from;
    }

    private static int distance(int[] from, int cell) {
        int steps = 0;
        for (; from[cell] != cell; cell = from[cell]) {
            steps++;
        }
        return steps;
    }

    // Takes every star, then steps on the exit.
    static void clearLevel() throws Exception {
        while (stars() > 0) {
            walkTo(36);
        }
        walkTo(35);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return flag("levelComplete");
            }
        });
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) get(game(), name)).booleanValue();
    }

    static int number(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    static String menu() {
        return ScreenManager.getInstance().getMenu() == null ? null : ScreenManager.getInstance().getMenu().getName();
    }

    static int stored(String key) {
        String value = midlet().getSettings().getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
