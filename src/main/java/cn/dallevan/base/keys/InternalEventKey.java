/*
 * Codes come in success and failure pairs grouped by range: 10001–10006 for init, pay start and
 * token login, 10201–10202 for exit, 10401–10402 for login; a new code must not reuse one.
 */
package cn.dallevan.base.keys;

/**
 * Events that the FT SDK publishes for its own parts; they are not channel commands.
 */
public class InternalEventKey {
    public static final int INIT_SUCCESS = 10001;
    public static final int INIT_FAILED = 10002;
    public static final int PAY_START_SUCCESS = 10003;
    public static final int PAY_START_FAILED = 10004;
    public static final int TOKEN_LOGIN_SUCCESS = 10005;
    public static final int TOKEN_LOGIN_FAILED = 10006;
    public static final int EXIT_CONFIRMED = 10201;
    public static final int EXIT_CANCELED = 10202;
    public static final int LOGIN_SUCCESS = 10401;
    public static final int LOGIN_FAILED = 10402;
}
