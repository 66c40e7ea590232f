/*
 * Immutable pair of FT user id and session token built from a login reply; LoginSession sends the
 * token in its checks and puts the user id in its log line.
 */
package cn.dallevan.ftimpl.login;

/**
 * What a login hands out: the FT user and the token of its session.
 */
public class LoginTicket {
    private final String userId;
    private final String token;

    public LoginTicket(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
