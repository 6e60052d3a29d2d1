/*
 * Abstract MIDlet base that ties the platform lifecycle to a game view and engine and passes
 * lifecycle events to hooks in subclasses. The first startApp reads the config, shows a GameView
 * and runs it on its own thread, then loads resources and settings. Later startApp calls only
 * unpause and call resume. pauseApp pauses the engine and view and calls pause. destroyApp runs
 * shutdown, which stops the engine, calls destroy and saves the settings to a record store whose
 * name is built from gameId.
 */
package com.rennolix.efw.manager;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CanvasManager;
import unnamed.ConfigException;
import unnamed.RecordManager;
import unnamed.ScreenManager;
import unnamed.SettingEntry;

public abstract class EMidlet extends MIDlet {
    /**
     * Set by the first startApp; getInstance returns null before that.
     */
    private static EMidlet instance;
    GameView gameView;
    GameEngine gameEngine;
    UserScreen userCanvas;
    GameSettings settings;
    private GameProperties properties;
    int gameId;
    private String gameRecName;
    String appTitle;
    String appDescription;

    public final void startApp() {
        // The platform calls startApp again to resume after pauseApp: undo what pauseApp did.
        if (gameView != null) {
            gameEngine.setPaused(false);
            gameView.paused = false;
            resume();
            return;
        }
        instance = this;
        properties = new GameProperties(this);
        ConfigLoader configLoader = new ConfigLoader();
        try {

            configLoader.readConfig(this);
            // This is set only when readConfig returns normally; after any caught failure
            // gameRecName stays null and startup carries on.
            gameRecName = "JB" + gameId;

        } catch (ConfigException ce) {
            ce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NullPointerException npe) {
            System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
            npe.printStackTrace();
        }

        // The view is shown and its thread started before resources and settings load, so it runs
        // while loading goes on in the calling thread.
        gameView = new GameView(this);

        Display.getDisplay(this).setCurrent(gameView);
        new Thread(gameView).start();
        CanvasManager.getInstance().setCanvas(gameView);
        try {
            configLoader.loadResources();
            configLoader.loadSettings();
        } catch (ConfigException ce) {
            ce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    public final void pauseApp() {
        gameEngine.setPaused(true);
        gameView.paused = true;
        pause();
    }

    public final void destroyApp(boolean destroyUnconditional) {
        shutdown();
    }

    public static EMidlet getInstance() {
        return instance;
    }

    public String getGameRecName() {
        return gameRecName;
    }

    public void pauseGame(boolean status) {
        // The pause menu is shown whatever status is passed.
        ScreenManager.getInstance().show("pausemenuscreen");
        gameEngine.setPaused(status);
    }

    public final boolean isGamePaused() {
        // With no engine, whether before one is set or after shutdown, the game counts as paused.
        return (gameEngine != null) ? gameEngine.isPaused() : true;
    }

    public GameSettings getSettings() {
        return settings;
    }

    public GameProperties getProperties() {
        return properties;
    }

    public UserScreen getUserCanvas() {
        return userCanvas;
    }

    public void setUserCanvas(UserScreen uc) {
        userCanvas = uc;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    // Stops the engine and writes any stored settings to the record store
    final void shutdown() {
        // Everything here, including the settings save, is skipped when there is no engine, so a
        // second shutdown only reassigns null.
        if (gameEngine != null) {
            gameEngine.setPaused(true);
            gameEngine.stop();
            destroy();

            // Every stored key/value pair is written whether or not settings.modified is set. The
            // array is sized to the table, so index stays in range, and entries follow the
            // enumeration order.
            if (settings.values.size() > 0) {
                RecordManager.getInstance().open(EMidlet.getInstance().getGameRecName());
                SettingEntry[] entries = new SettingEntry[settings.values.size()];
                Enumeration keys = settings.values.keys();
                int index = 0;
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) settings.values.get(key);
                    entries[index] = new SettingEntry(key, value);
                    index++;
                }
                RecordManager.getInstance().write(entries);
                settings.values.clear();
                RecordManager.getInstance().close();
                settings.modified = false;
            }
        }
        gameEngine = null;
    }
}
