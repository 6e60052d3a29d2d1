/*
 * Runs the level-select screen and the tile-based levels on one UserScreen. When ScreenManager's
 * current screen is 0, paint() draws a three-column grid of level buttons and handleKey() moves or
 * confirms the selection. Otherwise loadLevel() builds a TiledLayer map, the enemies and a
 * HeroSprite from a copy of TileMapData, then update() advances that shared state and paint()
 * draws it. Taking every star tile opens the exit, and stepping on it ends the level, runs a
 * SlideBanner and advances currentLevel. Running out of health, or finishing level 15, opens
 * another menu screen instead. Best scores per level are kept in GameSettings under "scorelevel"
 * keys.
 */
package MivaRa;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameSettings;
import com.rennolix.efw.manager.UserScreen;
import com.rennolix.efw.manager.GameCommand;
import com.rennolix.efw.manager.af;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import unnamed.ImageCache;
import unnamed.RandomUtil;
import unnamed.ScreenManager;
import unnamed.StatusBar;
import unnamed.TextRenderer;
import unnamed.TileMapData;
import unnamed.HealthBar;
import unnamed.SettingEntry;
import unnamed.SpriteLoader;
import unnamed.Strings;
import unnamed.Screen;
import unnamed.CameraView;

/**
 * loadLevel() builds the state, and update() and paint() then read and change it. needsLoad gates
 * the rebuild, so loadLevel() does nothing until a level end, a game over or the final level sets
 * it back to true.
 */
public final class LevelScreen extends UserScreen {
    /**
     * Number of levels. It bounds the three select columns in paint() and the score keys summed by
     * totalScore().
     */
    private byte levelCount = 15;
    
    /**
     * Player position in tiles as {column, row}. update() rebuilds it from pixel coordinates, then
     * uses it as every enemy's goal and to index levelMap.
     */
    private int[] playerTile = new int[2];
    /**
     * Each image index repeats three times, so each image stays up for three updates; the freeze
     * cycle takes 6 updates.
     */
    private int[] freezeFrames = { 38, 38, 38, 39, 39, 39 };
    /**
     * These frames drive exitTile, the tile placed on 35 cells, and only run while exitOpen is
     * set; one full cycle takes 9 updates.
     */
    private int[] exitFrames = { 33, 33, 33, 34, 34, 34, 35, 35, 35 };
    /**
     * Gem frames, with the same three-updates-per-image pacing as freezeFrames. They are used only
     * when levelNumber is not 1.
     */
    private int[] gemFrames = { 41, 41, 41, 42, 42, 42 };

    /**
     * The same array is passed to every ChickenWalker and to the HeroSprite.
     */
    private int[] tileIds = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 40 };

    /**
     * ChickenWalker instances spawned from tile-37 cells. Each one is also appended to sprites so
     * it gets drawn.
     */
    private Vector enemies;

    private HealthBar healthBar;
    private HeroSprite player;
    /**
     * Two views of the same size over the map: camera draws mapLayer, and sprites draws the
     * enemies and the player. paint() focuses both on the player.
     */
    private CameraView sprites;
    private CameraView camera;
    /**
     * hud holds the star-count digits and their bar. hudLayers is handed to SlideBanner and
     * painted after hud.
     */
    private LayerManager hud;
    private LayerManager hudLayers;
    private SlideBanner transition;
    private Image tileImage;
    private MIDlet midlet;
    private TiledLayer mapLayer;

    private StatusBar barSprite;
    private StatusBar tensDigit;
    private StatusBar onesDigit;
    private StatusBar hundredsDigit;

    /**
     * Both fields refer to the same array, a per-load copy of the level data that keeps raw tile
     * ids. update() edits it as items are picked up.
     */
    private int[][] mapCopy;
    private int [][] levelMap;

    /**
     * levelComplete switches update() from play to the end-of-level banner. transitionPending asks
     * that branch to call transition.start().
     */
    private boolean levelComplete;
    private boolean transitionPending;
    private boolean levelReady;
    private boolean enemiesAlerted;
    private boolean damaged;
    private boolean exitOpen;

    private int startX;
    private int startY;
    private int spriteViewX;
    private int viewX;
    private int spriteViewY;
    private int viewY;

    /**
     * Animated tile indices returned by TiledLayer.createAnimatedTile. mapLayer cells hold these
     * instead of the raw ids.
     */
    private int exitTile;
    private int starTile;
    private int spawnTile;
    private int startTile;
    private int freezeTile;
    private int gemTile;

    /**
     * Positions within exitFrames, freezeFrames and gemFrames. Each advances by one per update and
     * wraps to 0 past the end of its array.
     */
    private int exitFrame;
    private int freezeFrame;
    private int gemFrame;

    private int tileSize;
    private int spriteSize;
    /**
     * currentLevel is zero-based and chosen on the select screen. levelNumber is currentLevel + 1
     * for the level being played.
     */
    private int currentLevel;
    private int levelNumber;
    private int screenWidth;
    private int screenHeight;
    private int score;
    private int moves;
    private int health;
    private int maxHealth;
    /**
     * remainingStars counts the star cells still on the map. totalStars keeps the starting count
     * for computeScore().
     */
    private int remainingStars;
    private int totalStars;
    /**
     * When non-zero, the first update after a load ignores the key state.
     */
    private int firstFrame;

    /**
     * Starts true so the first loadLevel() call builds a level.
     */
    private boolean needsLoad = true;

    public LevelScreen(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Builds the level chosen by currentLevel; the argument only gates entry, so the call returns
     * at once when it is 0 or negative. levelReady stays false during the build, so update() never
     * runs on a partly built level.
     */
    public final void loadLevel(final int level) {
        if (level <= 0 || !needsLoad) {
            return;
        }

        needsLoad = false;
        levelReady = false;
        levelNumber = this.currentLevel + 1;
        try {
            // A failed load is printed, and building continues without assigning tileImage.
            tileImage = Image.createImage("/img/level.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        final GameSettings settings = EMidlet.getInstance().getSettings();
        // Records the value of MidletFunnyChicken's openLevels under "lastlevel" on every load.
        final SettingEntry lastLevel = new SettingEntry("lastlevel", Integer.toString(((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels));
        settings.put(lastLevel);

        // Fresh containers on each load, so enemies and HUD layers from an earlier level are not
        // carried over.
        enemies = new Vector();
        hudLayers = new LayerManager();
        hud = new LayerManager();

        levelComplete = false;
        transitionPending = true;
        remainingStars = 0;
        enemiesAlerted = false;
        damaged = false;
        exitOpen = false;

        // Tiles and sprites are both 30 pixels, so a pixel position divided by tileSize gives its
        // cell.
        tileSize = 30;
        spriteSize = 30;
        score = 0;
        moves = 0;

        // healthBar below is built with this maximum, and each hit removes a tenth of it.
        maxHealth = 1000;
        health = maxHealth;
        firstFrame = 1;

        screenWidth = Screen.getInstance().getWidth();
        screenHeight = Screen.getInstance().getHeight();

        barSprite = SpriteLoader.load("/imgBar/bar.png", 1);
        // The bar sits flush with the bottom of the screen, and update() places the digits on the
        // same y.
        barSprite.setPosition(0, screenHeight - barSprite.getHeight());

        tensDigit = SpriteLoader.load("/img/numbers.png", 10);
        onesDigit = SpriteLoader.load("/img/numbers.png", 10);
        hundredsDigit = SpriteLoader.load("/img/numbers.png", 10);
        // In a LayerManager the first appended layer is drawn on top, so the three digits paint
        // over the bar.
        hud.append(hundredsDigit);
        hud.append(tensDigit);
        hud.append(onesDigit);
        hud.append(barSprite);

        // Columns come from the length of row 0, and rows from the number of rows in the level
        // data.
        mapLayer = new TiledLayer(TileMapData.levels[this.levelNumber - 1][0].length, TileMapData.levels[this.levelNumber - 1].length, tileImage, tileSize, tileSize);

        // create copy of map
        mapCopy = new int[TileMapData.levels[this.levelNumber - 1].length][];
        // copyMap() sizes its loops from mapCopy, so every source row must have at least as many
        // entries as row 0.
        for (int i = 0; i < mapCopy.length; i++) {
            mapCopy[i] = new int[TileMapData.levels[this.levelNumber - 1][0].length];
        }

        // Pickups overwrite cells in levelMap. Working on a copy keeps them from changing
        // TileMapData, so a reload starts from the original layout.
        copyMap(mapCopy, TileMapData.levels[this.levelNumber - 1]);
        levelMap = mapCopy;

        healthBar = new HealthBar(10, 140, 13, 58, maxHealth, (byte) 1);
        // Both views are sized to the screen and bounded by the map's pixel size.
        camera = new CameraView(Screen.getInstance().getWidth(), Screen.getInstance().getHeight(), mapLayer.getWidth(), mapLayer.getHeight());
        sprites = new CameraView(Screen.getInstance().getWidth(), Screen.getInstance().getHeight(), mapLayer.getWidth(), mapLayer.getHeight());


        // GAME : Layerbuilding........................................................

        if (this.levelNumber != 1) {
            // The gem animated tile exists only when levelNumber is not 1; the per-frame gem
            // handling in update() is skipped on level 1 as well.
            gemTile = mapLayer.createAnimatedTile(41);
        }
        // Each animated tile starts out showing the static tile with the same id, so the converted
        // cells look unchanged until update() animates them.
        exitTile = mapLayer.createAnimatedTile(35);
        starTile = mapLayer.createAnimatedTile(36);
        spawnTile = mapLayer.createAnimatedTile(37);
        startTile = mapLayer.createAnimatedTile(33);
        freezeTile = mapLayer.createAnimatedTile(38);

        // i walks rows and j walks columns. setCell takes (column, row), hence the swapped order.
        for (int i = 0; i < levelMap.length; ++i) {
            for (int j = 0; j < levelMap[i].length; ++j) {
                mapLayer.setCell(j, i, levelMap[i][j]);

                // Each check reads the cell just written and swaps a raw id for its animated
                // index. Later checks then miss that cell, because animated indices are negative.
                if (mapLayer.getCell(j, i) == 35) {
                    mapLayer.setCell(j, i, exitTile);
                }

                if (mapLayer.getCell(j, i) == 36) {
                    mapLayer.setCell(j, i, starTile);
                    // This count feeds both the exit condition and the HUD counter.
                    ++remainingStars;
                }

                if (mapLayer.getCell(j, i) == 38) {
                    mapLayer.setCell(j, i, freezeTile);
                }

                if (mapLayer.getCell(j, i) == 41) {
                    mapLayer.setCell(j, i, gemTile);
                }

                // tile 37 spawns a randomly chosen enemy
                if (mapLayer.getCell(j, i) == 37) {
                    mapLayer.setCell(j, i, spawnTile);

                    // The enemy starts at the pixel corner of its spawn cell.
                    final int tileX = j * tileSize;
                    final int tileY = i * tileSize;


                    // A value outside 0..2 spawns no enemy, but the cell still shows spawnTile.
                    final int character = RandomUtil.randomInt(0, 2);

                    switch (character) {
                        case 0:
                            final ChickenWalker enemy1 = new ChickenWalker("/enemy/enemy1.png", spriteSize, tileSize, tileIds, levelMap, 1);
                            enemy1.setPosition(tileX, tileY);
                            enemies.addElement(enemy1);
                            sprites.append(enemy1);
                            break;

                        case 1:
                            final ChickenWalker enemy2 = new ChickenWalker("/enemy/enemy2.png", spriteSize, tileSize, tileIds, levelMap, 2);
                            enemy2.setPosition(tileX, tileY);
                            enemies.addElement(enemy2);
                            sprites.append(enemy2);
                            break;

                        case 2:
                            final ChickenWalker enemy3 = new ChickenWalker("/enemy/enemy3.png", spriteSize, tileSize, tileIds, levelMap, 3);
                            enemy3.setPosition(tileX, tileY);
                            enemies.addElement(enemy3);
                            sprites.append(enemy3);
                            break;
                    }

                }

                // Cells are scanned by rows from the top, then by columns from the left. If
                // several cells hold 33, the last one reached sets the start.
                if (mapLayer.getCell(j, i) == 33) {
                    mapLayer.setCell(j, i, startTile);
                    startX = j * tileSize;
                    startY = i * tileSize;
                }
            }
        }

        // PLAYER: The player sprite animation instance here

        totalStars = remainingStars;
        // The player starts at the start cell's pixel position. If the map has no 33 cell, startX
        // and startY keep their previous values.
        player = new HeroSprite(spriteSize, tileIds, tileSize, levelMap, startX, startY);


        //........................................................................

        // PREPARATIONS: The sprite/tile animation objects

        sprites.append(player);
        // The map goes into camera only. paint() draws camera before sprites, so the sprites
        // appear over the map.
        camera.append(mapLayer);
        // Set last, once every layer exists, which lets update() run.
        levelReady = true;
    }

    /**
     * Draws the level-select grid when ScreenManager's current screen is 0; otherwise draws the
     * running level and its HUD.
     */
    public final void paint(final Graphics g) {
        if (ScreenManager.getInstance().getCurrent() == 0) {
            g.setColor(0x000000);
            g.fillRect(0,0,Screen.getInstance().getWidth(),Screen.getInstance().getHeight());
            
            // Levels sit in three columns: indices 0, 3, 6, 9, 12 in the first, 1, 4 … 13 in the
            // second and 2, 5 … 14 in the third. Each step moves down by the drawn image's height
            // plus 5.
            int i = 0;
            int firstColumnY=0;
            int secondColumnY=0;
            int thirdColumnY=0;
            // Column x positions scale with the width of the image used for unopened levels; a
            // width of 20 gives 15, 60 and 100.
            int firstColumnX = ImageCache.getInstance().getImage("/img/1.png").getWidth() - 5;
            int secondColumnX = ImageCache.getInstance().getImage("/img/1.png").getWidth() * 3;
            int thirdColumnX = ImageCache.getInstance().getImage("/img/1.png").getWidth() * 5;
            Image levelImage;
   
            g.drawImage(ImageCache.getInstance().getImage("/img/4.png"), 31, 135, 0);
            TextRenderer.getInstance().drawString(g, Strings.get("levelSelect"), (Screen.getInstance().getWidth() / 2) - TextRenderer.getInstance().textWidth(Strings.get("levelSelect")), 5);

            do {

                // Labels are one-based, so index 0 shows "1".
                final StringBuffer lvl = new StringBuffer("").append(i + 1);
                // When af.a().a_3() returns 0, indices above 2 (level 4 onward) get the text "
                // BUY" instead of the stored score.
                StringBuffer level_score = new StringBuffer("");
                // Level Score information
                if(af.a().a_3() == 0 && (i > 2)){
                    level_score.append(" ")
                                   .append("BUY");
                }
                else{
                    level_score.append("").append(loadLevelScore(i+1));
                }
                
                // An index at or above openLevels uses the unopened-level image. Index
                // currentLevel gets its own image and its score text at (43, 137), and every other
                // index uses the open-level image.
                if (i >= ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels) {
                    levelImage = ImageCache.getInstance().getImage("/img/1.png");
                } else if (currentLevel == i) {
                    levelImage = ImageCache.getInstance().getImage("/img/3.png");
                    TextRenderer.getInstance().drawString(g, level_score.toString(), 43, 137);
                } else {
                    levelImage = ImageCache.getInstance().getImage("/img/2.png");
                }
                
                g.drawImage(levelImage, firstColumnX, firstColumnY + 30, 0);
                // show the level number
                TextRenderer.getInstance().drawString(g, lvl.toString(), firstColumnX + 6, firstColumnY + 32);

                i += 3;
                // The row step uses the height of the image just drawn.
                firstColumnY+=levelImage.getHeight()+5;
            } while (i < levelCount);
            // Second column, starting at index 1. Its level numbers are placed from firstColumnX
            // plus a quarter of the screen width.
            i=1;
            do {

                final StringBuffer lvl = new StringBuffer("").append(i + 1);
                StringBuffer level_score = new StringBuffer("");
                // Level Score information
                if(af.a().a_3() == 0 && (i > 2)){
                    level_score.append(" ")
                                   .append("BUY");
                }
                else{
                    level_score.append("").append(loadLevelScore(i+1));
                }
                
                if (i >= ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels) {
                    levelImage = ImageCache.getInstance().getImage("/img/1.png");
                } else if (currentLevel == i) {
                    levelImage = ImageCache.getInstance().getImage("/img/3.png");
                    TextRenderer.getInstance().drawString(g, level_score.toString(), 43, 137);
                } else {
                    levelImage = ImageCache.getInstance().getImage("/img/2.png");
                }
                
                g.drawImage(levelImage, secondColumnX, secondColumnY + 30, 0);
                // show the level number
                TextRenderer.getInstance().drawString(g, lvl.toString(), firstColumnX + (Screen.getInstance().getWidth() / 4) + 6, secondColumnY + 32);

                i += 3;
                secondColumnY+=levelImage.getHeight()+5;
            } while (i < levelCount);
             
            // Third column, starting at index 2.
            i=2;
            do {

                final StringBuffer lvl = new StringBuffer("").append(i + 1);
                StringBuffer level_score = new StringBuffer("");
                // Level Score information
                if(af.a().a_3() == 0 && (i > 2)){
                    level_score.append(" ")
                                   .append("BUY");
                }
                else{
                    level_score.append("").append(loadLevelScore(i+1));
                }
                
                if (i >= ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels) {
                    levelImage = ImageCache.getInstance().getImage("/img/1.png");
                } else if (currentLevel == i) {
                    levelImage = ImageCache.getInstance().getImage("/img/3.png");
                    TextRenderer.getInstance().drawString(g, level_score.toString(), 43, 137);
                } else {
                    levelImage = ImageCache.getInstance().getImage("/img/2.png");
                }

                g.drawImage(levelImage, thirdColumnX, thirdColumnY + 30, 0);
                // show the level number
                TextRenderer.getInstance().drawString(g, lvl.toString(), firstColumnX + (Screen.getInstance().getWidth() / 4) + 45, thirdColumnY + 32);

                i+=3;
                thirdColumnY+=levelImage.getHeight()+5;
            }
            while(i < levelCount);
            g.setColor(0xffffff);
            return;
        }
        // draw the black background
        g.setColor(0x000000);
        g.fillRect(0,0,Screen.getInstance().getWidth(),Screen.getInstance().getHeight());
        
        // update camera view
        // track the player sprite
        camera.focusOn(player.getX(), player.getY());
        sprites.focusOn(player.getX(), player.getY());

        // The views found by focusOn are saved before painting, then reapplied afterwards as a
        // full-screen view window.
        viewX = camera.getViewX();
        viewY = camera.getViewY();
        spriteViewX = sprites.getViewX();
        spriteViewY = sprites.getViewY();

        camera.paint(g, 0, 0);
        sprites.paint(g, 0, 0);
        camera.setViewWindow(viewX, viewY, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
        sprites.setViewWindow(spriteViewX, spriteViewY, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());


        g.setColor(0x000000);
        // This clears the box behind the health bar; its size matches the HealthBar constructed in
        // loadLevel() at (10, 140), 58 by 13.
        g.fillRect(10, 140, 58, 13);
        healthBar.paint(g);

        // The HUD layers are painted at the origin after the map, sprites and health bar, so they
        // stay fixed on screen over the scene.
        hud.paint(g, 0, 0);
        hudLayers.paint(g, 0, 0);
    }

    /**
     * Advances one step of play or, while levelComplete is set, drives the end-of-level banner.
     * Either way it then refreshes the star-count digits. Nothing happens on the select screen or
     * before loadLevel() finishes.
     */
    public final void update() {
        if (ScreenManager.getInstance().getCurrent() == 0) {
            return;
        }
        // Nothing updates until loadLevel() has finished building the level.
        if (!levelReady) {
            return;
        }

        // One play step: read keys, move the player, steer and freeze enemies, apply damage,
        // handle pickups and the exit, animate tiles, then update the player and the enemies.
        if (!levelComplete) {
            int key = getKeyStates();

            // ignore the key state on the first frame
            if (firstFrame != 0) {
                key = 0;
                firstFrame = 0;
            }

            // PLAYER : Players movement controller

            if (!levelComplete) {
                // Only one direction is taken per update, checked in the order down, up, left,
                // right. moves counts each update with a direction pressed, and it lowers the
                // score.
                if ((key & GameCanvas.DOWN_PRESSED) != 0) {
                    player.moveDown(true);
                    ++moves;
                } else if ((key & GameCanvas.UP_PRESSED) != 0) {
                    player.moveUp(true);
                    ++moves;
                } else if ((key & GameCanvas.LEFT_PRESSED) != 0) {
                    player.moveLeft(true);
                    ++moves;
                } else if ((key & GameCanvas.RIGHT_PRESSED) != 0) {
                    player.moveRight(true);
                    ++moves;
                }
            }

            // ENEMY/PLAYER : Get player tile position, for pursuits
            // Integer division gives the tile; with tileSize 30, a position of 95 falls in tile 3.
            playerTile = new int[]{player.getX() / tileSize, player.getY() / tileSize};

            //........................................................................


            // ENEMY : Set pursuit on target, the player
            for (int i = enemies.size() - 1; i >= 0; --i) {
                // Every enemy gets the player's current cell as its goal on each update.
                final ChickenWalker enemy = (ChickenWalker) enemies.elementAt(i);
                enemy.setGoal(playerTile[0], playerTile[1]);
            }


            // A freeze tile sets this flag late in one update, so the freeze reaches the enemies
            // at the start of the next.
            if (enemiesAlerted) {
                for (int i = enemies.size() - 1; i >= 0; --i) {
                    final ChickenWalker enemy = (ChickenWalker) enemies.elementAt(i);
                    enemy.freeze();
                }

                enemiesAlerted = false;
            }

            // ENEMY : Detect contact with the player
            for (int i = enemies.size() - 1; i >= 0; --i) {
                final ChickenWalker enemy = (ChickenWalker) enemies.elementAt(i);

                // Reaching the goal cell counts as contact. Several enemies in one update still
                // cost a single hit, since damaged is only a flag.
                if (enemy.isGoalReached()) {
                    damaged = true;
                    enemy.clearGoal(false);
                }
            }
            // ENEMY : each hit costs a tenth of the maximum health
            if (damaged) {
                // With maxHealth 1000 each hit takes 100, so ten hits empty the bar. health is not
                // clamped and can go below zero.
                health -= maxHealth / 10;

                // The bar receives the raw health, which can fall below zero after the last hit.
                healthBar.setValue(health);

                if (health <= 0) {
                    // Vibrates for 400 ms; the switch to the game-over screen comes later in this
                    // update.
                    Display.getDisplay(midlet).vibrate(400);
                }

                damaged = false;
            }

            // EXIT : Open the exit door if necessary
            if (levelMap[playerTile[1]][playerTile[0]] == 36) {
                // Pickups test levelMap because it keeps the raw ids, while mapLayer holds
                // animated indices. A taken star becomes tile 1 in both.
                levelMap[playerTile[1]][playerTile[0]] = 1;
                mapLayer.setCell(playerTile[0], playerTile[1], 1);
                player.setCarrying(true);
                remainingStars--;

                // The exit opens only when the count reaches exactly 0, on the last star.
                if (remainingStars == 0) {
                    exitOpen = true;
                }
            }

            // Standing on an exit cell once every star is taken turns that cell into 34 and ends
            // the level.
            if ((exitOpen) && levelMap[playerTile[1]][playerTile[0]] == 35) {
                levelMap[playerTile[1]][playerTile[0]] = 34;
                mapLayer.setCell(playerTile[0], playerTile[1], 34);

                // Display exit -> world map  transition
                if (levelNumber != 15) {
                    // On levels other than 15, the levelComplete branch runs this banner over the
                    // following updates.
                    transition = new SlideBanner(hudLayers, screenWidth, screenHeight);
                } else {
                    // On level 15 the score is saved doubled (33801 becomes 67602). The total is
                    // then pushed to screen 0 and to the current screen before the win screen
                    // opens.
                    computeScore();
                    // the last level counts double
                    final int scoreDouble = score << 1;
                    saveLevelScore(levelNumber, scoreDouble);
                    needsLoad = true;
                    ScreenManager.getInstance().getScreen(0).setScore(totalScore());
                    ScreenManager.getInstance().getScreen(0).refresh();

                    final int curScreen = ScreenManager.getInstance().getCurrent();
                    ScreenManager.getInstance().getScreen(curScreen).setScore(totalScore());
                    ScreenManager.getInstance().getScreen(curScreen).refresh();

                    final GameCommand command = new GameCommand(this, "OPENMENU", "youwinscreen");
                    command.run();
                }
                levelComplete = true;
            }
            // tile 38 freezes the enemies
            if (levelMap[playerTile[1]][playerTile[0]] == 38) {
                // The freeze tile is used up, and the flag makes the enemies freeze on the next
                // update.
                levelMap[playerTile[1]][playerTile[0]] = 1;
                mapLayer.setCell(playerTile[0], playerTile[1], 1);
                enemiesAlerted = true;
            }

            // ANIMATION : gem animation requirements
            if (levelNumber != 1) {
                // The tile is set to 41 and then to the next entry of gemFrames, so the latter is
                // what shows.
                mapLayer.setAnimatedTile(gemTile, 41);

                gemFrame += 1;
                // Wraps after the last index: with six entries, index 5 goes back to 0.
                if (gemFrame > gemFrames.length - 1) {
                    gemFrame = 0;
                }

                mapLayer.setAnimatedTile(gemTile, gemFrames[gemFrame]);

                // picking up a gem boosts the player
                if (levelMap[playerTile[1]][playerTile[0]] == 41) {
                    // A gem cell is cleared like a star and asks the player for a boost.
                    levelMap[playerTile[1]][playerTile[0]] = 1;
                    mapLayer.setCell(playerTile[0], playerTile[1], 1);
                    player.requestBoost(true);
                }
            }


            // ANIMATION : tile 38
            mapLayer.setAnimatedTile(freezeTile, 38);
            // freezeFrame cycles through six steps, with the same wrap as gemFrame.
            freezeFrame += 1;
            if (freezeFrame > freezeFrames.length - 1) {
                freezeFrame = 0;
            }

            mapLayer.setAnimatedTile(freezeTile, freezeFrames[freezeFrame]);

            // ANIMATION : the exit gate animates once it is open
            if (exitOpen) {
                // Once exitOpen is set, the exit tile cycles through images 33, 34 and 35. Until
                // then it shows static tile 35.
                mapLayer.setAnimatedTile(exitTile, 35);
                exitFrame += 1;
                if (exitFrame > exitFrames.length - 1) {
                    exitFrame = 0;
                }
                mapLayer.setAnimatedTile(exitTile, exitFrames[exitFrame]);
            }

            
            // GAME : Player update
            player.update();

            // GAME : out of health, show the game over screen
            if (health <= 0) {
                // needsLoad lets loadLevel() rebuild the level on the next entry.
                levelComplete = false;
                // Preloads the game-over image and sends the total score to the current screen,
                // then opens the game-over screen.
                ImageCache.getInstance().preload("/img/gameOver.jpg");
                needsLoad = true;
                final int curScreen = ScreenManager.getInstance().getCurrent();
                ScreenManager.getInstance().getScreen(curScreen).setScore(totalScore());
                ScreenManager.getInstance().getScreen(curScreen).refresh();
                final GameCommand command = new GameCommand(this, "OPENMENU", "gameoverscreen");
                command.run();
            }

            // ENEMY : Enemy update
            for (int i = enemies.size() - 1; i >= 0; --i) {
                // Enemies move after the player update, toward the goals set at the start of this
                // step.
                final ChickenWalker enemy = (ChickenWalker) enemies.elementAt(i);
                enemy.update();

            }
        } else if (levelComplete) {
            // begin the transition if needed
            if (transitionPending) {
                // loadLevel() leaves transitionPending true, so the first update after the exit
                // calls start().
                transition.start();
                transitionPending = false;
            }

            int key = getKeyStates();

            // respond to input
            if (key == GameCanvas.FIRE_PRESSED) {
                // A key state equal to FIRE_PRESSED alone sets transitionPending, so the next
                // update calls start() again.
                transitionPending = true;
            }

            // if the user is done with the transition, start the next level
            if (transition != null && transition.isFinished()) {
                // When the banner finishes, the score is saved as this level's best and the map is
                // released. currentLevel then advances, and openLevels grows if the new level was
                // not yet open.
                levelComplete = false;

                transition.stop();
                transition = null;

                computeScore();
                saveLevelScore(levelNumber, score);

                // The map and its image are dropped here; the next loadLevel() call rebuilds them.
                tileImage = null;
                mapLayer = null;
                mapCopy = null;
                levelMap = null;

                needsLoad = true;
                // move to the next level
                currentLevel += 1;
                final GameCommand command = new GameCommand(this, "SETCURRENTLEVEL", "next");
                command.run();

                // Past the third level, the activation screen also opens when af.a().a_3() returns
                // 0.
                if (currentLevel > 2 && af.a().a_3() == 0) {
                    final GameCommand activation = new GameCommand(this, "OPENMENU", "activationscreen");
                    activation.run();
                }

                // With openLevels 3, finishing index 2 makes currentLevel 3, so openLevels becomes
                // 4.
                if (currentLevel >= ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels) {
                    ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels += 1;
                }
            }
        }

        // remaining star counter
        if (remainingStars >= 0) {
            // For 123 the frames are 1, 2 and 3. Below 100 the hundreds digit is hidden, and below
            // 10 only the ones digit at x 106 stays visible.
            final int i = remainingStars / 100;
            hundredsDigit.setFrame(i);
            final int j = (remainingStars - (i * 100)) / 10;
            tensDigit.setFrame(j);
            final int k = remainingStars - (i * 100 + j * 10);
            onesDigit.setFrame(k);

            // The digits share the bar's top y at x 72, 90 and 106. The early returns below keep
            // counts under 100 from reaching the other branch.
            if (remainingStars < 100) {
                hundredsDigit.setVisible(false);
                tensDigit.setPosition(90, (Screen.getInstance().getHeight()) - barSprite.getHeight());
                onesDigit.setPosition(106, (Screen.getInstance().getHeight()) - barSprite.getHeight());

                if (remainingStars < 10) {
                    tensDigit.setVisible(false);
                    onesDigit.setPosition(106, (Screen.getInstance().getHeight()) - barSprite.getHeight());
                    return;
                }

                if (remainingStars > 9) {
                    tensDigit.setVisible(true);
                    return;
                }
            } else if (remainingStars > 99) {
                hundredsDigit.setVisible(true);
                // From 100 up, all three digits are shown.
                hundredsDigit.setPosition(72, (Screen.getInstance().getHeight()) - barSprite.getHeight());
                tensDigit.setPosition(90, (Screen.getInstance().getHeight()) - barSprite.getHeight());
                onesDigit.setPosition(106, (Screen.getInstance().getHeight()) - barSprite.getHeight());
            }
        }
    }

    /**
     * Acts only on the select screen. Codes 205, 225 and -203 open currentLevel. 202 and 221 step
     * down, wrapping to the last open level; 208 and 222 step up, wrapping to 0.
     */
    public final void handleKey(final int id) {
        if (ScreenManager.getInstance().getCurrent() != 0) {
            return;
        }
        switch (id) {
            case 205:
            case 225:
            case -203:
            // An index above 2 is refused when af.a().a_3() returns 0, matching the " BUY" label
            // in paint().
            if (currentLevel > 2 && af.a().a_3() == 0) {
                return;

            }

                final String level = Integer.toString(currentLevel + 1); //level count start by 0
                final GameCommand command = new GameCommand(this, "SETCURRENTLEVEL", level);
                command.run();
                break;

            case 202:
            case 221:

                --currentLevel;

                if (currentLevel < 0) {
                    // With openLevels 4, stepping down from 0 gives 3.
                    currentLevel = ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels - 1;
                    return;
                }
                break;
            case 208:
            case 222:

                ++currentLevel;

                // Stepping past openLevels - 1 wraps back to the first level.
                if (currentLevel > ((MidletFunnyChicken) MidletFunnyChicken.getInstance()).openLevels - 1) {
                    currentLevel = 0;
                    return;
                }
                break;

        }
    }

    /**
     * Writes the field score, which update() then hands to saveLevelScore(). More remaining health
     * and fewer moves both raise it.
     */
    private void computeScore() {
        // Example: level 3, health 900, 5 stars and 100 moves give 66 + 29700 + 135 + 3900 =
        // 33801. More than 4000 moves lowers that term below zero.
        score = (levelNumber << 1) * 11 + health * 33 + totalStars * 27 + (4000 - moves);
    }

    /**
     * Keeps only the best score. A missing or unparsable stored value counts as 0, and the new
     * score is written only if strictly greater, so a saved 500 stays when 400 is offered.
     */
    private static void saveLevelScore(int level, int curEntryScore) {
        final GameSettings settings = EMidlet.getInstance().getSettings();
        final String key = new StringBuffer().append("scorelevel").append(level).toString();
        int savedScore = 0;
        try {
            savedScore = Integer.parseInt(settings.getString(key));
        } catch (Exception ignored) {
        }
        if (curEntryScore > savedScore) {
            settings.put(new SettingEntry(key, Integer.toString(curEntryScore)));
        }
    }

    /**
     * Sums the stored scores for levels 1 to levelCount. A level whose value is missing or not a
     * number adds 0.
     */
    private int totalScore() {
        final GameSettings settings = EMidlet.getInstance().getSettings();
        int cumulativeTotal = 0;
        for (int i = 1; i <= levelCount; ++i) {
            try {
                cumulativeTotal += Integer.parseInt(settings.getString(new StringBuffer().append("scorelevel").append(i).toString()));
            } catch (Exception ignored) {
            }
        }
        return cumulativeTotal;
    }

    /**
     * Returns 0 when no parsable score is stored for the level.
     */
    private static int loadLevelScore(int level) {
        int retrievedScore = 0;
        try {
            retrievedScore = Integer.parseInt(EMidlet.getInstance().getSettings().getString(new StringBuffer().append("scorelevel").append(level).toString()));
        } catch (Exception ignored) {
        }
        return retrievedScore;
    }

    /**
     * Copies element by element using the target's dimensions, so the source needs at least that
     * many rows and columns. The target keeps its own rows rather than sharing the source's.
     */
    private static void copyMap(int[][] target, int[][] source) {
        for (int row = 0; row < target.length; row++)
            for (int col = 0; col < target[row].length; col++)
                target[row][col] = source[row][col];
    }
}
