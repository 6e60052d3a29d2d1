package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of config.xml: a user screen drawn by the game, or a menu drawn here over it, with a
 * title, an optional image, the score of the screen beneath and items chosen with UP, DOWN and FIRE.
 */
public final class GameScreen {
    private final String name;
    private final String title;
    private final String imagePath;
    private final boolean menu;
    // Each item is {label, command, parameter}.
    private final Vector items = new Vector();
    int selected;
    private int score;
    private String scoreText = "";

    public GameScreen(String name, String title, String imagePath, boolean menu) {
        this.name = name;
        this.title = title;
        this.imagePath = imagePath;
        this.menu = menu;
    }

    public String getName() {
        return name;
    }

    public boolean isMenu() {
        return menu;
    }

    public void addItem(String label, String command, String parameter) {
        items.addElement(new String[] { label, command, parameter });
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void refresh() {
        scoreText = "SCORE " + score;
    }

    /**
     * Moves the selection on UP and DOWN, wrapping; returns the selected item on FIRE, else null.
     */
    public String[] select(int gameAction) {
        if (gameAction == Canvas.FIRE) {
            return (String[]) items.elementAt(selected);
        }
        if (gameAction == Canvas.UP) {
            selected = (selected + items.size() - 1) % items.size();
        } else if (gameAction == Canvas.DOWN) {
            selected = (selected + 1) % items.size();
        }
        return null;
    }

    public void paint(Graphics g, int width, int height, GameScreen beneath) {
        TextRenderer text = TextRenderer.getInstance();
        int top = height / 6;
        g.setColor(0x202040);
        g.fillRect(8, top, width - 16, height - 2 * top);
        text.drawString(g, title, (width - text.textWidth(title)) / 2, top + 4);
        int y = top + 22;
        if (imagePath != null) {
            Image image = ImageCache.getInstance().getImage(imagePath);
            g.drawImage(image, (width - image.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);
            y += image.getHeight() + 4;
        }
        text.drawString(g, beneath.scoreText, (width - text.textWidth(beneath.scoreText)) / 2, y);
        for (int i = 0; i < items.size(); i++) {
            String label = ((String[]) items.elementAt(i))[0];
            if (i == selected) {
                label = "> " + label + " <";
            }
            y += 18;
            text.drawString(g, label, (width - text.textWidth(label)) / 2, y);
        }
    }
}
