package com.rennolix.efw.manager;

import unnamed.ScreenManager;

/**
 * One command of the game or of a menu item: OPENMENU name shows that screen or menu;
 * SETCURRENTLEVEL n (or "next" for one more) sets the engine's level and shows the game screen,
 * or the level-select grid for 0; RESUME unpauses the engine and the view and closes the menu.
 */
public final class GameCommand {
    private final String command;
    private final String param;

    // screen: the user canvas that issues the command.
    public GameCommand(UserScreen screen, String command, String param) {
        this.command = command;
        this.param = param;
    }

    public void run() {
        EMidlet midlet = EMidlet.getInstance();
        ScreenManager screens = ScreenManager.getInstance();
        if ("OPENMENU".equals(command)) {
            screens.show(param);
        } else if ("SETCURRENTLEVEL".equals(command)) {
            GameEngine engine = midlet.gameEngine;
            engine.level = "next".equals(param) ? engine.level + 1 : Integer.parseInt(param);
            screens.show(screens.getScreen(engine.level > 0 ? 1 : 0).getName());
        } else if ("RESUME".equals(command)) {
            midlet.gameEngine.setPaused(false);
            midlet.gameView.paused = false;
            // Keys pressed in the menu were the menu's: play does not see them.
            midlet.gameView.getKeyStates();
            screens.closeMenu();
            midlet.resume();
        }
    }
}
