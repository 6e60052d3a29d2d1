package unnamed;

import java.util.Vector;

/**
 * The screens of config.xml in file order. The current screen is a user screen (0 the level-select
 * grid, 1 the game); a menu opens over it without changing it.
 */
public final class ScreenManager {
    private static ScreenManager instance;
    private final Vector screens = new Vector();
    private int current;
    private GameScreen menu;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void add(GameScreen screen) {
        screens.addElement(screen);
    }

    public GameScreen getScreen(int index) {
        return (GameScreen) screens.elementAt(index);
    }

    public int getCurrent() {
        return current;
    }

    // The open menu, or null.
    public GameScreen getMenu() {
        return menu;
    }

    public void show(String name) {
        for (int i = 0; i < screens.size(); i++) {
            GameScreen screen = getScreen(i);
            if (screen.getName().equals(name)) {
                if (screen.isMenu()) {
                    screen.selected = 0;
                    menu = screen;
                } else {
                    current = i;
                    closeMenu();
                }
                return;
            }
        }
    }

    public void closeMenu() {
        menu = null;
    }
}
