/*
 * Slides a centred nextLev.png banner between a hidden spot 150 pixels above the top and the
 * vertical centre of the area, using one sprite appended to the given LayerManager. start() picks
 * the direction from where the sprite sits, and update moves it 6 pixels per call until it lands
 * at the centre or, going back up, reaches the hidden spot and marks the banner finished. A
 * java.util.Timer runs a GameTickTask for the banner every 30 ms until stop() cancels it.
 */
package MivaRa;

import java.util.Timer;

import javax.microedition.lcdui.game.LayerManager;

import unnamed.ImageCache;
import unnamed.StatusBar;

public class SlideBanner {

    private StatusBar sprite;
    private int startX;
    private int hiddenY;
    private int targetY;
    private int speed;
    private Timer timer;
    private boolean moving;
    private boolean finished;

    public SlideBanner(LayerManager layer, int areaWidth, int areaHeight) {
        this.sprite = new StatusBar("/img/nextLev.png",  ImageCache.getInstance().getImage("/img/nextLev.png").getWidth(),  ImageCache.getInstance().getImage("/img/nextLev.png").getHeight());
        // Example: a 240-wide area and a 100-wide image give startX 120 - 50 = 70, since each
        // shift halves a size.
        this.startX = (areaWidth >> 1) - (this.sprite.getWidth() >> 1);
        this.hiddenY = -150;
        this.targetY = (areaHeight >> 1) - (this.sprite.getHeight() >> 1);
        this.sprite.setPosition(this.startX, this.hiddenY);
        layer.append(this.sprite);
        this.moving = false;
        this.finished = false;
        this.timer = new Timer();
        this.timer.schedule(new GameTickTask(this), 0L, 30L);
    }

    public final void start() {
        if (!this.moving) {
            // A position above the top means the banner is still hidden, so it slides down;
            // otherwise it is shown and slides back up. A call made during a slide is ignored.
            if (this.sprite.getY() < 0) {
                this.speed = 6;
            } else {
                this.speed = -6;
            }
            this.moving = true;
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void stop() {
        this.timer.cancel();
    }

    static void update(SlideBanner banner) {
        if (banner.moving) {
            banner.sprite.move(0, banner.speed);
            // An overshoot on the way down is snapped back to targetY; the return keeps the
            // hidden-spot test from running on that update.
            if (banner.sprite.getY() >= banner.targetY) {
                banner.sprite.setPosition(banner.startX, banner.targetY);
                banner.moving = false;
                return;
            }

            if (banner.sprite.getY() <= banner.hiddenY) {
                banner.moving = false;
                banner.finished = true;
            }
        }
    }

    private SlideBanner() {
    }

    // Mixes two RGB colours: weight/total of the first, the rest of the second.
    public static int blendColor(int colorA, int colorB, int weight, int total) {
		// Example: weight 1 of total 4 mixing 0xFF0000 with 0x0000FF gives red 255/4 = 63 and blue
		// 765/4 = 191; alpha is dropped, and total must be nonzero.
		int red = ((colorA >> 16) & 255) * weight + ((colorB >> 16) & 255) * (total - weight);
		red /= total;
		int green = ((colorA >> 8) & 255) * weight + ((colorB >> 8) & 255) * (total - weight);
		green /= total;
		int blue = ((colorA) & 255) * weight + ((colorB) & 255) * (total - weight);
		blue /= total;
		return red << 16 | green << 8 | blue;
	}
}
