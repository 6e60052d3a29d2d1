package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite whose frames come from an image in ImageCache.
 */
public class StatusBar extends Sprite {
    public StatusBar(String imagePath, int frameWidth, int frameHeight) {
        super(ImageCache.getInstance().getImage(imagePath), frameWidth, frameHeight);
    }
}
