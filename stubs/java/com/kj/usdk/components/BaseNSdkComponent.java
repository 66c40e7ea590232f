/*
 * Stand-in for the KJ unified-SDK host (com.kj.usdk): the base of a channel plug-in, with the
 * host's callbacks (kjUsdk), a log and the plug-in's state.
 */
package com.kj.usdk.components;

import android.app.Activity;
import android.util.Log;

import com.kj.usdk.KJUsdk;
import com.kj.usdk.SDKState;
import com.kj.usdk.bean.NSPayInfo;

import java.util.Map;

public abstract class BaseNSdkComponent {
    protected SDKState state = SDKState.Default;
    protected KJUsdk kjUsdk;
    protected final Logger log = new Logger(getClass().getSimpleName());
    protected NSExtComponent extComponent;

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void i(String msg) {
            Log.i(tag, msg);
        }

        public void w(String msg, Throwable t) {
            Log.w(tag, msg, t);
        }
    }

    public void attach(KJUsdk host) {
        kjUsdk = host;
    }

    public void init(Activity activity, Map<String, String> params) {
    }

    public void login(Activity activity) {
    }

    public void platform(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void pay(Activity activity, NSPayInfo info) {
    }

    public void accountSwitch(Activity activity) {
    }

    protected void startPay(Activity activity, NSPayInfo info, String roleInfo, String cpPayToken) {
    }

    public void exit(Activity activity) {
    }

    public NSExtComponent getNSExtComponent() {
        return extComponent;
    }
}
