/*
 * Plain holder with public mutable fields, passed to AuthListener on login and switch.
 */
package com.torbenix.unisdk;

/**
 * A channel account that logged in.
 */
public class UserInfo {
    public String channel;
    public String channelProductCode;
    public String userId;
    public String token;
}
