package MivaRa;

import com.rennolix.efw.manager.EMidlet;

public class MidletFunnyChicken extends EMidlet {
   
	private LevelScreen canvas;
    int levelNumber;

    public MidletFunnyChicken() {
        this.levelNumber = 1;
    }


    
    public void start() {

        String levelNumber = getSettings().getString("lastlevel");
        // A stored value that fails to parse leaves levelNumber unchanged, so a fresh start begins
        // at level 1 from the constructor.
        try {
            this.levelNumber = Integer.parseInt(levelNumber);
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
