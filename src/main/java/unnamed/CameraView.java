/*
 * Keeps a view-window origin that centres on a given point but is clamped so the window never
 * leaves the map.
 */
package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/**
 * A LayerManager whose view window follows a point and stays inside the map.
 */
public final class CameraView extends LayerManager {
    private final int viewWidth;
    private final int viewHeight;
    private final int mapWidth;
    private final int mapHeight;
    private int viewX;
    private int viewY;

    public CameraView(int viewWidth, int viewHeight, int mapWidth, int mapHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
    }

    /**
     * Example with a view 176 wide and a map 480 wide: x=100 gives 12; x=460 gives 372, which is
     * clamped to 304; a map narrower than the view gives 0.
     */
    public void focusOn(int x, int y) {
        viewX = Math.max(0, Math.min(x - viewWidth / 2, mapWidth - viewWidth));
        viewY = Math.max(0, Math.min(y - viewHeight / 2, mapHeight - viewHeight));
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }
}
