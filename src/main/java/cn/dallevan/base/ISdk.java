/*
 * Each call takes the current activity and a params map; call carries actions not covered by the
 * fixed methods, and lifeCycle gives the activity callbacks the channel wants forwarded.
 */
package cn.dallevan.base;

import android.app.Activity;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

/**
 * A channel SDK as the FT SDK drives it.
 */
public interface ISdk {
    void init(Activity activity, SDKParams params);

    void setRoleData(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void call(String action, Activity activity, SDKParams params);

    void checkProtocol();

    IActivityLifeCycle lifeCycle();
}
