/*
 * Three outcomes per permission; each call names the permission it concerns.
 */
package com.torbenix.fenvevio.grant;

/**
 * The answer for one permission.
 */
public interface GrantCallback {
    void onGranted(String permission);

    void onDeny(String permission);

    void onDenyNeverAsk(String permission);
}
