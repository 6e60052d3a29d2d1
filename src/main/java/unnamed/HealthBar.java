/*
 * Draws a red fill whose width is the value scaled to the bar's width, optionally framed in white;
 * the value starts full at max.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar filled in proportion to value / max. Style 1 draws a frame around it.
 */
public final class HealthBar {
    private final int x;
    private final int y;
    private final int height;
    private final int width;
    private final int max;
    private final byte style;
    private int value;

    public HealthBar(int x, int y, int height, int width, int max, byte style) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.max = max;
        this.style = style;
        this.value = max;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void paint(Graphics g) {
        // Integer scaling: a value of 25 of max 100 on a 40-pixel bar fills 10 pixels; a negative
        // value fills none.
        int filled = Math.max(0, value) * width / max;
        g.setColor(0xd03020);
        g.fillRect(x, y, filled, height);
        // The frame is drawn after the fill so it lies on top; width-1 and height-1 make the
        // outline cover exactly width by height pixels.
        if (style == 1) {
            g.setColor(0xffffff);
            g.drawRect(x, y, width - 1, height - 1);
        }
    }
}
