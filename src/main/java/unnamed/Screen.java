/*
 * Reads width and height from the canvas held by CanvasManager on each call, so that canvas must
 * be set first.
 */
package unnamed;

/**
 * The size of the game view held by CanvasManager.
 */
public final class Screen {
    private static Screen instance;

    public static Screen getInstance() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    public int getWidth() {
        return CanvasManager.getInstance().getCanvas().getWidth();
    }

    public int getHeight() {
        return CanvasManager.getInstance().getCanvas().getHeight();
    }
}
