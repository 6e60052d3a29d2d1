package MivaRa;

import com.rennolix.efw.manager.EMidlet;

public class MidletFunnyChicken extends EMidlet {
   
	private LevelScreen canvas;
    int openLevels;

    public MidletFunnyChicken() {
        this.openLevels = 1;
    }


    
    public void start() {

        String lastLevel = getSettings().getString("lastlevel");
        // A stored value that fails to parse leaves openLevels unchanged, so a fresh start opens
        // only level 1, from the constructor.
        try {
            this.openLevels = Integer.parseInt(lastLevel);
        } catch (Exception exc) {
        }

        canvas = new LevelScreen(this);
        canvas.setTileSize(50);
        canvas.setSpriteSize(50);
        setUserCanvas(canvas);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
