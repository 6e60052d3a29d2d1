package com.rennolix.efw.manager;

/**
 * STAND-IN for the activation (purchase) service, which is a billing service and is not rebuilt
 * here. It always answers 0: the game is not activated. Only test code may set it to paid.
 */
public final class af {
    private static af instance;
    // 0 while the game is not activated; nothing outside the tests changes it.
    private int activated;

    public static af a() {
        if (instance == null) {
            instance = new af();
        }
        return instance;
    }

    public int a_3() {
        return activated;
    }
}
