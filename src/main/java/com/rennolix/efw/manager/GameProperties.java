package com.rennolix.efw.manager;

/**
 * The properties of the running game, made with its MIDlet.
 */
public final class GameProperties {
    private final EMidlet midlet;

    GameProperties(EMidlet midlet) {
        this.midlet = midlet;
    }
}
