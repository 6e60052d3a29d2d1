package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteLoader {
    private SpriteLoader() {
    }

    // The image's width is split evenly into the given number of frames.
    public static StatusBar load(String path, int frames) {
        Image image = ImageCache.getInstance().getImage(path);
        return new StatusBar(path, image.getWidth() / frames, image.getHeight());
    }
}
