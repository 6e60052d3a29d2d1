package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each image once and keeps it under its path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final Hashtable images = new Hashtable();

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    // Null when the image cannot be read.
    public Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }

    public void preload(String path) {
        getImage(path);
    }
}
