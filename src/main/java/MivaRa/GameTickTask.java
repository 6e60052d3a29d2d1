package MivaRa;

import java.util.TimerTask;

// timer task that advances a banner on every tick
final class GameTickTask extends TimerTask {
    private final SlideBanner banner;

    GameTickTask(SlideBanner banner) {
        this.banner = banner;
    }

    /**
     * Runs on the Timer's thread on every tick.
     */
    public final void run() {
        SlideBanner.update(banner);
    }
}
