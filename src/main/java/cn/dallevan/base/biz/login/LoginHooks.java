/*
 * onLoginStart only writes a debug log, shown only in debuggable builds.
 */
package cn.dallevan.base.biz.login;

import cn.dallevan.base.log.LogHelper;

/**
 * Point in the login flow where parts that follow logins hook in.
 */
public class LoginHooks {
    public static void onLoginStart() {
        LogHelper.d("LoginHooks", "login start");
    }
}
