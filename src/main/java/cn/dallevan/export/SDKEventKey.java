/*
 * Event ids the SDK publishes to the game. The game's listeners compare against these fixed
 * values, so changing one breaks every listener that matches on it.
 */
package cn.dallevan.export;

/**
 * Events the FT SDK publishes to the game.
 */
public class SDKEventKey {
    public static final int ON_INIT_SUCC = 1;
    public static final int ON_INIT_FAILED = 2;
    public static final int ON_LOGIN_SUCC = 3;
    public static final int ON_LOGIN_FAILED = 4;
    public static final int ON_LOGOUT_SUCC = 5;
    public static final int ON_PAY_SUCC = 6;
    public static final int ON_PAY_FAILED = 7;
    public static final int ON_EXIT_SUCC = 8;
    public static final int ON_EXIT_CANCELED = 9;
    public static final int ON_PAY_USER_EXIT = 10;
    public static final int ON_LOGOUT_FAILED = 11;
}
