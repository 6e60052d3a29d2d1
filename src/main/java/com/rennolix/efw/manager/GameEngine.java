package com.rennolix.efw.manager;

import unnamed.ScreenManager;

/**
 * Advances the user canvas one tick at a time and holds the level being played (0 on the grid).
 */
public final class GameEngine {
    private final EMidlet midlet;
    private boolean paused;
    int level;

    GameEngine(EMidlet midlet) {
        this.midlet = midlet;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    // Ends the view's loop.
    public void stop() {
        midlet.gameView.running = false;
    }

    // While no menu is open, on the grid or the game screen: builds the level, then one tick.
    void tick() {
        ScreenManager screens = ScreenManager.getInstance();
        if (screens.getMenu() == null && screens.getCurrent() <= 1) {
            midlet.userCanvas.loadLevel(level);
            midlet.userCanvas.update();
        }
    }
}
