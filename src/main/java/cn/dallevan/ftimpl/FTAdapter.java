/*
 * Acts as the channel adapter that runs the init, login, token-login, pay-start, logout and exit
 * flows and turns their outcomes into published events. Channel commands reach
 * ChannelEventReceiver.handle, which either republishes them under SDKEventKey codes or dispatches
 * them to the private flows. Each flow wraps a handler with a BizHandler.Listener whose callbacks
 * publish the results. The flows share mInitState, the active loginSession, packageReceiver and
 * PersistStore keys such as ft_token and ft_inited. A successful init runs post-init tasks and
 * registers the package receiver, and exit unregisters that receiver before ON_EXIT_SUCC is
 * published.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.util.SparseArray;

import cn.dallevan.stat.aclog.AcLogFacade;
import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.biz.init.InitHooks;
import cn.dallevan.base.biz.login.LoginHooks;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.keys.InternalEventKey;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.reflect.IntConstantCollector;
import cn.dallevan.base.task.TaskList;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.crash.CrashSdkManager;
import cn.dallevan.error.ErrorConstants;
import cn.dallevan.error.ErrorToast;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.app.PackageChangeReceiver;
import cn.dallevan.ftimpl.app.PostInitTask;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.init.InitHandler;
import cn.dallevan.ftimpl.login.LoginHandler;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.login.session.LoginSession;
import cn.dallevan.ftimpl.pay.PayHandler;
import cn.dallevan.ftimpl.realname.RealNameConfig;
import cn.dallevan.ftimpl.realname.RealNameExitHandler;

import java.util.Set;

public class FTAdapter extends BaseChannelAdapter {
    /**
     * Its handle method either maps a channel command to an outward event or dispatches it to one
     * of the flows below.
     */
    private BaseReceiver receiver = new ChannelEventReceiver();
    private static final String TAG = "FTAdapter#";
    /**
     * Created by registerPackageReceiver on first use, and cleared by unregisterAndExit after it
     * has been unregistered.
     */
    private PackageChangeReceiver packageReceiver;
    /**
     * Holds at most one live session: startLoginSession stops the previous one before replacing
     * it, logout stops it and sets the field to null, and onRestart resumes it.
     */
    private LoginSession loginSession;

    public FTAdapter(IEventPublisher eventPublisher) {
        super(null, eventPublisher);
    }

    /**
     * Returned by lifeCycle(). Only onRestart is overridden, so an Activity restart resumes the
     * current login session when one exists.
     */
    private ActivityLifeCycleAdapter lifeCycleListener = new ActivityLifeCycleAdapter() {
        @Override
        public void onRestart(Activity activity) {
            super.onRestart(activity);
            Log.d(TAG, "onRestart begin!");
            if (loginSession != null) {
                loginSession.resume();
            }
        }
    };

    @Override
    public void init(Activity activity, SDKParams params) {
        // When already INITED, the adapter republishes INIT_SUCCESS without running init again,
        // and NO_INIT starts doInit. Any other state, including INITING, falls to default, so a
        // second call during a running init does nothing.
        switch (mInitState) {
            case INITED:
                LogHelper.statSucc(BizStat.INIT);
                publish(InternalEventKey.INIT_SUCCESS, activity, params);
                break;
            case NO_INIT:
                doInit(activity, params);
                break;
            default:
                break;
        }
    }

    /**
     * The listener records the outcome in both mInitState and the persisted ft_inited flag, so the
     * two change together on success and on failure.
     */
    @Override
    protected void doInit(final Activity activity, final SDKParams params) {
        final BizHandler.Listener listener = new BizHandler.Listener() {

            @Override
            public void onSuccess(SDKParams result) {
                // The state is set to INITED before INIT_SUCCESS is published, so listeners see
                // the adapter already initialised.
                mInitState = InitState.INITED;
                PersistStore.put("ft_inited", true);
                InitHooks.onInitSuccess();
                publish(InternalEventKey.INIT_SUCCESS, activity, result);
                // Post-init work starts only after listeners have received INIT_SUCCESS.
                startPostInit();
            }

            @Override
            public void onFailed(SDKParams params) {
                // A reason is read only when present. Without one, msg stays null: ON_INIT_FAILED
                // carries null and showMessage shows nothing.
                String msg = null;
                if (params.contains("reason")) {
                    msg = params.get("reason", "未知错误");
                }
                // Resetting to NO_INIT lets the next init call run doInit again instead of being
                // ignored.
                mInitState = InitState.NO_INIT;
                PersistStore.put("ft_inited", false);
                publish(InternalEventKey.INIT_FAILED, params);
                publish(SDKEventKey.ON_INIT_FAILED, msg);
                ErrorToast.showMessage(msg);
                AcLogFacade.persistAsync();
            }
        };
        // The state is set before the handler runs, so an init call that arrives while this one is
        // in progress falls to the default branch and is dropped.
        mInitState = InitState.INITING;
        // 开启初始化业务流程
        final InitHandler initHandler = new InitHandler(mEventPublisher, listener);
        initHandler.init(activity, params);
    }

    private class ChannelEventReceiver extends BaseReceiver {
        /**
         * Maps channel command codes to the outward event codes. For example, 20009 is republished
         * as ON_PAY_FAILED, which also shows the pay-failure toast.
         */
        private SparseArray<Integer> eventCodes = new SparseArray<>();
        /**
         * Both sets are built by IntConstantCollector from the named key classes. If either is
         * null, handle reports every command other than 20015 as unhandled.
         */
        private Set<Integer> blockedEvents = new IntConstantCollector(InternalEventKey.class.getName()).collect();
        private Set<Integer> ignoredEvents = new IntConstantCollector(SDKEventKey.class.getName()).collect();

        public ChannelEventReceiver() {
            eventCodes.append(20001, SDKEventKey.ON_INIT_SUCC);
            eventCodes.append(20002, SDKEventKey.ON_INIT_FAILED);
            eventCodes.append(20004, SDKEventKey.ON_LOGIN_FAILED);
            eventCodes.append(20008, SDKEventKey.ON_PAY_SUCC);
            eventCodes.append(20009, SDKEventKey.ON_PAY_FAILED);
            eventCodes.append(20007, SDKEventKey.ON_EXIT_CANCELED);
            eventCodes.append(20010, SDKEventKey.ON_PAY_USER_EXIT);
            eventCodes.append(20011, SDKEventKey.ON_LOGOUT_FAILED);
        }

        @Override
        protected boolean handle(int command, Object... args) {
            boolean handled = true;
            // Command 20015 only calls detach and counts as handled.
            if (command == 20015) {
                detach();
            } else if (blockedEvents != null && ignoredEvents != null) {
                // eventCodes is checked first, so a mapped command is republished even if its code
                // also appears in the blocked or ignored set.
                Integer ftEventCode = eventCodes.get(command);
                // Mapped commands are republished with the same args. The toast only appears for
                // ON_INIT_FAILED, ON_LOGIN_FAILED and ON_PAY_FAILED, and only in debug.
                if (ftEventCode != null) {
                    publish(ftEventCode, args);
                    ErrorToast.showErrorWithArgs(ftEventCode, args);
                } else {
                    // Commands matching either set return false without being dispatched, so only
                    // codes outside both sets reach dispatchCommand.
                    if (blockedEvents.contains(command)) {
                        handled = false;
                    } else if (ignoredEvents.contains(command)) {
                        handled = false;
                    } else {
                        handled = dispatchCommand(command, args);
                    }
                }
            } else {
                handled = false;
            }

            return handled;
        }

        /*
         * 处理渠道命令，已处理时返回true
         */
        private boolean dispatchCommand(int command, Object... args) {
            boolean handled = true;
            final SDKParams params;
            Activity activity = null;
            // args[0] is cast to SDKParams, and its activityMain entry, if present, becomes the
            // activity passed on. With no args a fresh SDKParams is used, so the flows below can
            // still put values into params.
            if (args != null && args.length > 0) {
                params = (SDKParams) args[0];
                activity = params.get("activityMain", null);
            } else {
                params = new SDKParams();
            }

            // Falls back to the activity ActivityDetector reports as current; startLogin still
            // checks that activity with Check.isTrue.
            if (activity == null) {
                activity = ActivityDetector.getInstance().getCurrentActivity();
            }

            switch (command) {
                // 退出
                case 20012:
                    // Runs the same exit flow as the public exit method, including the real-name
                    // check.
                    exit(activity, params);
                    break;
                // 确认退出
                case 20006:
                    LogHelper.d(TAG, "after channel exit confirmed, exit ftsdk before publish to cp!");
                    // The receiver is unregistered and the crash SDK exits before finishExit
                    // publishes ON_EXIT_SUCC.
                    unregisterAndExit();
                    finishExit();
                    break;

                // 注销
                case 20005:
                    // Logout clears ft_token, so a later 20016 token login publishes
                    // TOKEN_LOGIN_FAILED at once.
                    logout(activity, params);
                    break;
                // 登录
                case 20003:
                    startLogin(activity, params);
                    break;
                // 支付
                case 20013:
                    pay(activity, params);
                    break;
                // 发起支付
                case 20014:
                    startPay(activity, params);
                    break;
                // 开始token登录
                case 20016:
                    startTokenLogin(activity, params);
                    break;

                // Unknown codes return false, so handle reports the command as not handled.
                default:
                    handled = false;
            }
            return handled;
        }
    }

    private void startPostInit() {
        // Runs a single PostInitTask built with false, then registers for package added and
        // removed broadcasts.
        new TaskList.Builder().append(new PostInitTask(false)).build().run();
        registerPackageReceiver();
    }

    // 开始登录业务
    private void startLogin(final Activity activity, final SDKParams params) {
        // The activity is checked before LoginHooks.onLoginStart runs and before any handler is
        // created.
        Check.isTrue(activity != null);
        LoginHooks.onLoginStart();
        final BizHandler.Listener listener = new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams data) {
                // Both the token and the LoginTicket stored under LoginHandler_LoginTicket must be
                // present. The published result holds only token, the ticket's userId and ex,
                // which defaults to an empty string.
                final String token = data.get("token", null);
                LoginTicket ticket = data.get("LoginHandler_LoginTicket", null);
                Check.isTrue(!StringUtil.isEmpty(token));
                Check.isTrue(ticket != null);
                SDKParams result = new SDKParams();
                result.put("token", token);
                result.put("userId", ticket.getUserId());
                result.put("ex", data.get("ex", ""));
                publish(InternalEventKey.LOGIN_SUCCESS, result);
                publish(SDKEventKey.ON_LOGIN_SUCC, result);
                // The session starts only after both success events are published, and it uses the
                // same ticket.
                startLoginSession(ticket);
            }

            @Override
            public void onFailed(SDKParams result) {
                String message;
                // The published message includes "desc" when present. The toast always uses the
                // generic text for LOGIN_FAILED.
                if (result.contains("desc")) {
                    // For example, a desc of "timeout" gives "timeout，错误码=" followed by the value
                    // of LOGIN_FAILED.
                    message = String.format("%s，错误码=%d", SDKParams.get(result, "desc", ""),
                            ErrorConstants.LOGIN_FAILED);
                } else {
                    message = ErrorToast.buildMessage(ErrorConstants.LOGIN_FAILED);
                }
                ErrorToast.showErrorCode(ErrorConstants.LOGIN_FAILED);
                // Stored real-name and anti-addiction statuses and the ds_ cookies are cleared
                // before the failure events go out.
                resetUserState();
                publish(InternalEventKey.LOGIN_FAILED, result);
                publish(SDKEventKey.ON_LOGIN_FAILED, message);
            }
        };
        new LoginHandler(mEventPublisher, listener).login(activity, params);
    }

    // 开启登录会话
    private void startLoginSession(LoginTicket ticket) {
        // Stopping the old session first means a repeat login leaves only one session running.
        if (loginSession != null) {
            loginSession.stop();
        }
        loginSession = new LoginSession(ticket);
        loginSession.start();
    }

    // 开启获取应用安装卸载广播接收
    private void registerPackageReceiver() {
        // The receiver instance is reused across calls, and only the IntentFilter is rebuilt.
        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver();
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter without the package scheme
        // would match none of them.
        filter.addDataScheme("package");
        // Any Throwable from registration is only logged, so it does not propagate out of the init
        // success callback.
        try {
            AppContextHelper.appContext().registerReceiver(packageReceiver, filter);
        } catch (Throwable e) {
            LogHelper.ex(e);
        }
    }

    private void startPay(final Activity activity, final SDKParams params) {
        // The persisted ft_pay_type is read, with 0 when unset, and written into the caller's own
        // params as payType, so both PayHandler and the caller's map see it.
        int payType = PersistStore.getOrDefault("ft_pay_type", 0);
        // 记录下此时的支付方式
        params.put("payType", payType);
        final BizHandler.Listener listener = new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams result) {
                // Only internal events are published here; this method publishes no SDKEventKey
                // pay event.
                publish(InternalEventKey.PAY_START_SUCCESS, activity, result);
            }

            @Override
            public void onFailed(SDKParams result) {
                publish(InternalEventKey.PAY_START_FAILED, result);
            }
        };
        new PayHandler(mEventPublisher, listener).pay(activity, params);
    }

    private void clearSession() {

    }

    // 开始token登录
    private void startTokenLogin(final Activity activity, final SDKParams params) {
        final String token = PersistStore.getOrDefault("ft_token", null);
        // Without a stored token, TOKEN_LOGIN_FAILED is published at once with the params
        // unchanged.
        if (token != null) {
            // The stored token is written into the caller's params before the handler reads them.
            params.put("token", token);
            final BizHandler.Listener listener = new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams result) {
                    publish(InternalEventKey.TOKEN_LOGIN_SUCCESS, activity, result);
                }

                @Override
                public void onFailed(SDKParams result) {
                    publish(InternalEventKey.TOKEN_LOGIN_FAILED, result);
                }
            };
            new PayHandler(mEventPublisher, listener).tokenLogin(activity, params);
        } else {
            LogHelper.d("login token is null");
            publish(InternalEventKey.TOKEN_LOGIN_FAILED, params);
        }
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) {

    }

    @Override
    public void pay(Activity activity, SDKParams params) {

    }

    @Override
    public void login(Activity activity, SDKParams params) {
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        // 此处做退出会话后资源清理
        PersistStore.put("ft_token", null);
        PersistStore.put("ft_user_id", null);
        // The session is stopped and dropped, so a later onRestart has nothing to resume.
        if (loginSession != null) {
            loginSession.stop();
            loginSession = null;
        }
        clearSession();
        resetUserState();
        // ON_LOGOUT_SUCC is published unconditionally and without arguments, once all user state
        // has been cleared.
        publish(SDKEventKey.ON_LOGOUT_SUCC);
    }

    /**
     * Shared by logout and login failure, this sets the three stored statuses to 0 and removes the
     * four ds_ cookies.
     */
    private void resetUserState() {
        PersistStore.put("realNameStatus", 0);
        PersistStore.put("adultStatus", 0);
        PersistStore.put("antiAddictionStatus", 0);
        CookieHelper.removeCookies("ds_role_id", "ds_zone_id", "ds_account_id", "ds_token");
    }

    @Override
    public void exit(final Activity activity, final SDKParams params) {
        // Real-name exit handling runs only when a RealNameConfig exists and is enabled; otherwise
        // the exit completes at once.
        final RealNameConfig realNameConfig = SystemConfig.getInstance().getConfig(RealNameConfig.class);
        if (realNameConfig != null && realNameConfig.isEnabled()) {
            final RealNameExitHandler exitTask = new RealNameExitHandler(mEventPublisher,
                    new BizHandler.Listener() {
                        @Override
                        public void onSuccess(SDKParams result) {
                            // A missing exitStatus counts as EXIT_CANCELED. EXIT_CONFIRMED
                            // finishes the exit, EXIT_CANCELED also publishes ON_EXIT_CANCELED,
                            // and any other value is only published.
                            int status = result.get("exitStatus", InternalEventKey.EXIT_CANCELED);
                            publish(status);
                            if (status == InternalEventKey.EXIT_CONFIRMED) {
                                unregisterAndExit();
                                finishExit();
                            } else if (status == InternalEventKey.EXIT_CANCELED) {
                                publish(SDKEventKey.ON_EXIT_CANCELED);
                            }
                        }

                        @Override
                        public void onFailed(SDKParams result) {
                            // On failure the exit still completes and ON_EXIT_SUCC is published.
                            unregisterAndExit();
                            finishExit();
                        }
                    });
            exitTask.start(activity, params);
        } else {
            unregisterAndExit();
            finishExit();
        }
    }

    // 注销ft侧注册的内容
    private void unregisterAndExit() {
        // The field is cleared after unregistering, so a second call skips unregisterReceiver.
        if (packageReceiver != null) {
            AppContextHelper.appContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        CrashSdkManager.getInstance().exit();
    }

    private void finishExit() {
        LogHelper.exit();
        // ON_EXIT_SUCC is published last, after logging has been shut down.
        publish(SDKEventKey.ON_EXIT_SUCC);
    }

    @Override
    public void call(String action, Activity activity, SDKParams params) {

    }

    @Override
    public void checkProtocol() {

    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        // The same listener instance is returned each time, so its onRestart always acts on this
        // adapter's current loginSession.
        return lifeCycleListener;
    }
}
