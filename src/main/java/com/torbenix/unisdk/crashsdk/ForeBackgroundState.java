/*
 * Tracks whether the app is in the foreground, covered by another app, or in the background, as a
 * process-wide singleton. init stores the context, seeds the state, registers home-key and
 * screen-lock receivers and starts a 5-second poll on the UI handler; destroy undoes all three as
 * a posted task. Every change goes through update, which records the old state and notifies the
 * single listener only when the value differs. The poll can only raise the state to FOREGROUND or
 * demote FOREGROUND to COVERED; after init, BACKGROUND is set only by the broadcast receivers.
 */
package com.torbenix.unisdk.crashsdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import cn.dallevan.base.utils.UIHandler;
import com.torbenix.fenvevio.utils.LogUtil;

import java.util.List;

public class ForeBackgroundState {
    private static final String TAG = "ForeBackgroundState";

    public static final int STATE_FOREGROUND = 0x0000;
    public static final int STATE_COVERED = 0x0001;
    public static final int STATE_BACKGROUND = 0x0002;
    private static final long INTERVAL = 5000;    //检测距离毫秒数

    /**
     * Read once at class load and used to find this process in the running-process list.
     */
    private static final int MY_PID = android.os.Process.myPid();

    private HomeKeyBroadcastReceiver mHomeKeyBroadcastReceiver;
    private ScreenLockBroadcastReceiver mScreenLockBroadcastReceiver;
    /**
     * -1 means not initialised; init seeds it only in that case, and destroy sets it back.
     */
    private int mState = -1;
    private int mPrevious = -1;
    private Context mAppContext;
    private Runnable mForegroundDetectTimer;

    public interface IStateChanage {
        void update(final int state);
    }

    private IStateChanage mStateObservabler = null;

    private ForeBackgroundState() {

    }

    /**
     * Top activity of the most recent task, used only on the pre-Lollipop path of
     * isForegroundRunning; any throwable is logged and null returned.
     */
    private ComponentName getTopComponent() {
        ComponentName topActivity = null;
        try {
            ActivityManager mActivityManager = DeviceUtil.getActivityManager(mAppContext);
            List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            if (rti != null && rti.size() > 0) {
                RunningTaskInfo runningTaskInfo = rti.get(0);
                if (runningTaskInfo != null) {
                    topActivity = runningTaskInfo.topActivity;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getTopComponent failed:" + e.getMessage());
        }
        return topActivity;
    }

    public static ForeBackgroundState instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing when the state is unchanged, so the listener sees each transition once;
     * mPrevious is written before mState so previous() holds the old value.
     */
    private void update(int state) {
        if (this.mState != state) {
            mPrevious = this.mState;
            this.mState = state;
            if (null != mStateObservabler) {
                mStateObservabler.update(state);
            }
        }
    }

    /**
     * Defers the change to a later message on UIHandler instead of applying it inside the polling
     * runnable.
     */
    private void updateInUI(final int state) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                update(state);
            }
        });
    }

    public int current() {
        return mState;
    }

    //销毁全部资源.
    public void destroy() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mHomeKeyBroadcastReceiver) {
                    mAppContext.unregisterReceiver(mHomeKeyBroadcastReceiver);
                    mHomeKeyBroadcastReceiver = null;
                }
                if (null != mScreenLockBroadcastReceiver) {
                    mAppContext.unregisterReceiver(mScreenLockBroadcastReceiver);
                    mScreenLockBroadcastReceiver = null;
                }
                if (null != mForegroundDetectTimer) {
                    // The poll reposts itself, so it keeps running every INTERVAL until it is
                    // removed here.
                    UIHandler.removeCallbacks(mForegroundDetectTimer);
                    mForegroundDetectTimer = null;
                }
                mState = -1;
                mPrevious = -1;
                if (null != mStateObservabler) {
                    mStateObservabler = null;
                }
            }
        });


    }

    /**
     * Must run before the receivers or the poll can work, since registerReceiver and
     * isForegroundRunning use mAppContext. Each receiver and the timer are created only while
     * their field is null, so a repeated call registers nothing twice and only replaces the
     * context.
     */
    public void init(Context context) {
        mAppContext = context;
        if (mState == -1) {
            mState = isForegroundRunning() ? STATE_FOREGROUND : STATE_BACKGROUND;
        }

        if (null == mHomeKeyBroadcastReceiver) {
            mHomeKeyBroadcastReceiver = new HomeKeyBroadcastReceiver();
            registerReceiver(mHomeKeyBroadcastReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        if (null == mScreenLockBroadcastReceiver) {
            mScreenLockBroadcastReceiver = new ScreenLockBroadcastReceiver();
            registerReceiver(mScreenLockBroadcastReceiver, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
        }

        if (null == mForegroundDetectTimer) {
            final Handler handler = UIHandler.get();

            // 定时检测前台状态
            mForegroundDetectTimer = new Runnable() {
                @Override
                public void run() {
                    // Foreground overrides any state; not-foreground only demotes FOREGROUND to
                    // COVERED and leaves COVERED, BACKGROUND and -1 as they are.
                    final boolean isForegroundRunning = isForegroundRunning();
                    if (isForegroundRunning) {
                        updateInUI(ForeBackgroundState.STATE_FOREGROUND);
                    } else if (mState == ForeBackgroundState.STATE_FOREGROUND) {
                        updateInUI(ForeBackgroundState.STATE_COVERED);
                    }
                    // Reschedules itself so the check repeats every 5000 ms.
                    handler.postDelayed(this, INTERVAL);
                }
            };
            handler.postDelayed(mForegroundDetectTimer, INTERVAL);
        }
    }

    //监听home键广播.
    private class HomeKeyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Extra key and value matched on CLOSE_SYSTEM_DIALOGS: only a reason of "homekey" counts.
         */
        static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null && SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // FOREGROUND and COVERED drop straight to BACKGROUND, applied immediately
                    // rather than posted; BACKGROUND and -1 are left alone.
                    switch (mState) {
                        case STATE_FOREGROUND:
                        case STATE_COVERED:
                            update(STATE_BACKGROUND);
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 监听锁屏广播.
     */
    private class ScreenLockBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {//锁屏
                // update writes mPrevious only on a change, so when the state is already
                // BACKGROUND this assignment is what records it.
                mPrevious = mState;
                update(STATE_BACKGROUND);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // previous() is the pre-lock state, kept at screen-off even when it was already
                // BACKGROUND.
                update(previous());
            }
        }

    }

    public int previous() {
        return mPrevious;
    }

    /**
     * Builds one filter from the non-empty actions and registers it on the app context. Returns
     * false and registers nothing when the receiver is null, no actions are given, or every action
     * is null or empty; needs init to have set mAppContext.
     */
    public boolean registerReceiver(BroadcastReceiver receiver, String... actions) {
        boolean isRegister = false;
        if (null != receiver && null != actions && actions.length != 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                if (!TextUtils.isEmpty(action)) {
                    filter.addAction(action);
                    isRegister = true;
                }
            }

            if (isRegister) {
                mAppContext.registerReceiver(receiver, filter);
            }
        }
        return isRegister;
    }

    /**
     * Below Lollipop compares the top task's package with this app's package; from Lollipop finds
     * this PID among running processes and checks its importance. An empty process list, no
     * matching PID, a null manager or any throwable all give false.
     */
    public boolean isForegroundRunning() {
        boolean isForeground = false;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            ComponentName topComponent = getTopComponent();
            if (null != topComponent && null != mAppContext) {

                String packageName = mAppContext.getPackageName();
                isForeground = topComponent.getPackageName().equals(packageName);
            }
        } else {
            // from 5.0
            try {
                ActivityManager activityManager = DeviceUtil.getActivityManager(mAppContext);
                if (null != activityManager) {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                            .getRunningAppProcesses();
                    if (null == appProcesses || appProcesses.size() == 0) {
                        return false;
                    }

                    for (RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.pid != MY_PID)
                            continue;
                        // IMPORTANCE_FOREGROUND and the top-sleeping importance count as
                        // foreground. Any other importance falls through to false.
                        switch (appProcess.importance) {
                            case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                            case RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                                return true;
                            default:
                                break;
                        }
                    }
                }
            } catch (Throwable e) {

            }
        }

        return isForeground;
    }


    /**
     * The holder class is initialised on the first instance() call, and class initialisation runs
     * once, so exactly one instance is created.
     */
    private static class InstanceHolder {
        private static ForeBackgroundState INSTANCE = new ForeBackgroundState();
    }

    /**
     * Holds one listener: a new call replaces the old one and null clears it.
     */
    public void registerStateChangedListener(IStateChanage observabler) {
        mStateObservabler = observabler;
    }
}
