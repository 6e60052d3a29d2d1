package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;

import unnamed.CanvasManager;

/**
 * The game's own canvas: the framework's engine builds and advances it, the view paints it and
 * hands it the keys that the view does not take itself.
 */
public abstract class UserScreen {
    private int tileSize;
    private int spriteSize;

    // Builds the given level.
    public abstract void loadLevel(int level);

    // Paints the current screen.
    public abstract void paint(Graphics g);

    // Advances one tick.
    public abstract void update();

    // Takes a key: 202 LEFT, 208 RIGHT, 205 FIRE.
    public abstract void handleKey(int id);

    // The game view's key states.
    public int getKeyStates() {
        return CanvasManager.getInstance().getCanvas().getKeyStates();
    }

    public void setTileSize(int size) {
        tileSize = size;
    }

    public void setSpriteSize(int size) {
        spriteSize = size;
    }
}
