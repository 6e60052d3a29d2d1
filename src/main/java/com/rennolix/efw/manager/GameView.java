package com.rennolix.efw.manager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameScreen;
import unnamed.ScreenManager;

/**
 * The full-screen game canvas and its loop: the keys pressed since the last frame, the engine's
 * tick, then the current screen and any open menu are painted and flushed, in the same thread. Keys
 * go to the open menu, else a soft key pauses the game, else the user canvas takes LEFT, RIGHT and
 * FIRE. The host's key thread only queues them, so it never waits for a frame and a tap is never
 * seen as a held key.
 */
public final class GameView extends GameCanvas implements Runnable {
    private static final int SOFT_KEY_LEFT = -6;
    private static final int SOFT_KEY_RIGHT = -7;
    private static final int FRAME_MILLIS = 40;
    private final EMidlet midlet;
    boolean paused;
    boolean running = true;
    private final Vector keys = new Vector();

    GameView(EMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
    }

    public void run() {
        Graphics g = getGraphics();
        while (running) {
            // Held for the whole frame, so other threads change the game only between frames.
            synchronized (this) {
                while (!keys.isEmpty()) {
                    int keyCode = ((Integer) keys.elementAt(0)).intValue();
                    keys.removeElementAt(0);
                    handleKey(keyCode);
                }
                if (!paused && !midlet.isGamePaused()) {
                    midlet.gameEngine.tick();
                }
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (midlet.userCanvas != null) {
                    midlet.userCanvas.paint(g);
                }
                ScreenManager screens = ScreenManager.getInstance();
                GameScreen menu = screens.getMenu();
                if (menu != null) {
                    menu.paint(g, getWidth(), getHeight(), screens.getScreen(screens.getCurrent()));
                }
            }
            flushGraphics();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        keys.addElement(new Integer(keyCode));
    }

    private void handleKey(int keyCode) {
        ScreenManager screens = ScreenManager.getInstance();
        GameScreen menu = screens.getMenu();
        if (menu != null) {
            String[] item = menu.select(getGameAction(keyCode));
            if (item != null) {
                new GameCommand(midlet.userCanvas, item[1], item[2]).run();
            }
        } else if (keyCode == SOFT_KEY_LEFT || keyCode == SOFT_KEY_RIGHT) {
            if (screens.getCurrent() == 1) {
                midlet.pauseGame(true);
            }
        } else if (midlet.userCanvas != null) {
            switch (getGameAction(keyCode)) {
                case Canvas.LEFT:
                    midlet.userCanvas.handleKey(202);
                    break;
                case Canvas.RIGHT:
                    midlet.userCanvas.handleKey(208);
                    break;
                case Canvas.FIRE:
                    midlet.userCanvas.handleKey(205);
                    break;
            }
        }
    }
}
