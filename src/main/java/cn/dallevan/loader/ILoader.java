/*
 * Given the application and a delegate ISdk, returns the ISdk to use.
 */
package cn.dallevan.loader;

import android.app.Application;

import cn.dallevan.base.ISdk;

/**
 * Loads the channel SDK that stands in for delegate.
 */
public interface ILoader {
    ISdk loadSdkDelegate(Application context, ISdk delegate);
}
