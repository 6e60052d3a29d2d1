/*
 * Shares one small bold system font for drawing and measuring, so widths match what is painted and
 * callers centre text at (width - textWidth) / 2.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in its own colour and font.
 */
public final class TextRenderer {
    private static TextRenderer instance;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static TextRenderer getInstance() {
        if (instance == null) {
            instance = new TextRenderer();
        }
        return instance;
    }

    public void drawString(Graphics g, String text, int x, int y) {
        // The font and white colour are set on each call, and the Graphics keeps them afterwards.
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int textWidth(String text) {
        return font.stringWidth(text);
    }
}
