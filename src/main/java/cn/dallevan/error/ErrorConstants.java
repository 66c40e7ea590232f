/*
 * Maps FT SDK error codes to user-facing text; any code not listed gets a generic unknown-error
 * text.
 */
package cn.dallevan.error;

/**
 * Texts of the FT SDK's error codes.
 */
public class ErrorConstants {
    public static final int LOGIN_FAILED = -10112;

    public static String getMessage(int code) {
        switch (code) {
            case LOGIN_FAILED:
                return "登录失败，请重新登录";
            default:
                return "未知错误";
        }
    }
}
