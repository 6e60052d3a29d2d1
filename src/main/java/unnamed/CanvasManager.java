package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds the game view, so helpers reach its size and key states without a reference to the MIDlet.
 */
public final class CanvasManager {
    private static CanvasManager instance;
    private GameCanvas canvas;

    public static CanvasManager getInstance() {
        if (instance == null) {
            instance = new CanvasManager();
        }
        return instance;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public GameCanvas getCanvas() {
        return canvas;
    }
}
