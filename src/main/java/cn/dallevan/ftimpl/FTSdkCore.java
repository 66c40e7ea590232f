/*
 * Singleton front end of the FT SDK. init sets the application context, starts activity tracking,
 * stat logging and crash capture, stores the channel id, and creates one FTAdapter on the shared
 * event publisher. login, logout, pay and exit then publish command codes that the adapter
 * handles, and their results come back as events. The other calls read manifest meta-data,
 * persisted values or the primary configuration, open configured pages, request permissions, and
 * write stat or crash logs.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.data.RoleInfo;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.crash.CrashSdkManager;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;
import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.deps.M9security;
import cn.dallevan.gpms.sdk.resource.checker.METAChecker;
import cn.dallevan.gpms.sdk.resource.reader.FileReader;
import cn.dallevan.permission.PermissionHelper;
import cn.dallevan.permission.PermissionResultCallbackBridge;
import cn.dallevan.stat.StatLogger;
import cn.dallevan.stat.aclog.AcLogFacade;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The FT SDK behind FTGameSdk. Init brings up the context, stat log, crash catcher and the
 * FTAdapter; the account, pay and exit calls go to the adapter as channel commands on the event
 * publisher, whose results come back as events.
 */
public class FTSdkCore {
    private static final String TAG = "FTSdkCore";
    /** Channel commands FTAdapter carries out. */
    private static final int COMMAND_LOGIN = 20003;
    private static final int COMMAND_LOGOUT = 20005;
    private static final int COMMAND_EXIT = 20012;
    private static final int COMMAND_START_PAY = 20014;
    /**
     * Manifest meta-data keys used when the installed package carries no channel of its own.
     */
    private static final String META_CHANNEL_ID = "cn.dallevan.channelId";
    private static final String META_SUB_CHANNEL_ID = "cn.dallevan.subChannelId";

    private static final FTSdkCore INSTANCE = new FTSdkCore();

    /**
     * Shared publisher: the adapter is created with this same instance, which is how published
     * commands reach it.
     */
    private final IEventPublisher eventPublisher = EventPublisher.instance();
    /**
     * Null until the first init. lifeCycle, setRoleData and call check for null rather than
     * failing.
     */
    private FTAdapter adapter;

    public static FTSdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two concurrent inits can't create two adapters. A repeated call reruns
     * every setup step but reuses the existing adapter. An exception from any step propagates to
     * the caller.
     */
    public synchronized void init(Activity activity, SDKParams params) throws Exception {
        // Runs first, so any later step that reads AppContextHelper finds a context.
        AppContextHelper.setContext(activity);
        ActivityDetector.getInstance().start(activity);
        StatLogger.getInstance().init(activity);
        CrashSdkManager.getInstance().init(activity);
        // The channel id is recomputed and stored on every init, so a changed package or manifest
        // takes effect on the next start.
        PersistStore.put("ft_channel_id", getChannelId(activity));
        if (adapter == null) {
            adapter = new FTAdapter(eventPublisher);
        }
        // A null params becomes an empty SDKParams, so the adapter always receives a map.
        adapter.init(activity, params == null ? new SDKParams() : params);
    }

    public IActivityLifeCycle lifeCycle() {
        // Before init, a new BaseChannelAdapter.ActivityLifeCycleAdapter is returned, so callers
        // always get a non-null lifecycle.
        return adapter == null ? new BaseChannelAdapter.ActivityLifeCycleAdapter() : adapter.lifeCycle();
    }

    /**
     * Adds the activity under "activityMain" to the caller's own params object, changing it in
     * place, and publishes it under the command code. A null params becomes a fresh SDKParams.
     */
    private void command(int code, Activity activity, SDKParams params) {
        SDKParams command = params == null ? new SDKParams() : params;
        command.put("activityMain", activity);
        eventPublisher.publish(code, command);
    }

    public void login(Activity activity, SDKParams params) {
        command(COMMAND_LOGIN, activity, params);
    }

    public void logout(Activity activity, SDKParams params) {
        command(COMMAND_LOGOUT, activity, params);
    }

    public void pay(Activity activity, SDKParams params) {
        command(COMMAND_START_PAY, activity, params);
    }

    public void exit(Activity activity, SDKParams params) {
        command(COMMAND_EXIT, activity, params);
    }

    /**
     * Keeps the role the game plays, for the message box, and tells the adapter.
     */
    public void setRoleData(Activity activity, SDKParams params) {
        // A null params is treated as empty. RoleInfo then gets "" for both serverId and roleId,
        // since role.get returns the "" default and String.valueOf keeps it.
        SDKParams role = params == null ? new SDKParams() : params;
        // Stored before the adapter check, so the role is kept even when init hasn't run yet.
        PersistStore.put("ft_role_data", new RoleInfo(String.valueOf(role.get("serverId", "")),
                String.valueOf(role.get("roleId", ""))));
        if (adapter != null) {
            adapter.setRoleData(activity, role);
        }
    }

    public void call(String action, Activity activity, SDKParams params) {
        // Before init, the call is ignored with no error.
        if (adapter != null) {
            adapter.call(action, activity, params);
        }
    }

    /**
     * The FT channel of this install: the one its signed package carries, else the manifest's;
     * answers before init.
     */
    public String getChannelId(Context context) {
        // Example: if the package yields a null or empty channel, the cn.dallevan.channelId
        // meta-data is used; if that is missing too, the result is an empty string.
        String channel = packageChannel(context.getApplicationInfo().sourceDir);
        return TextUtils.isEmpty(channel) ? metaString(context, META_CHANNEL_ID) : channel;
    }

    private static String packageChannel(String apk) {
        ChannelContext trace = new ChannelContext();
        String channel = null;
        // The package's entries are read only when METAChecker accepts the file. The shared trace
        // collects notes from both steps for the debug log.
        if (new METAChecker().check(apk, trace).getResult().isCheck()) {
            Map<String, String> read = new FileReader().doRead(apk, trace).getResult().getVal();
            // The value under "c" goes through M9security.decode. A read that returns no map
            // leaves the channel null.
            channel = read == null ? null : M9security.decode(read.get("c"));
        }
        LogHelper.d(TAG, "package channel " + channel + " " + trace.getTrace());
        return channel;
    }

    public String getSubChannelId(Context context) {
        return metaString(context, META_SUB_CHANNEL_ID);
    }

    /**
     * Never returns null: a missing meta-data block, a missing key or any lookup failure gives an
     * empty string. A non-string value is converted with String.valueOf.
     */
    private static String metaString(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public RealNameInfo getRealNameInfo(Context context) {
        // Each of the three persisted status integers is 0 when it was never stored.
        return new RealNameInfo(PersistStore.getOrDefault("realNameStatus", 0),
                PersistStore.getOrDefault("adultStatus", 0), PersistStore.getOrDefault("antiAddictionStatus", 0));
    }

    /** The FT page URL that init's configuration gives under key, or null. */
    private static String pageUrl(String key) {
        JsonObject config = SystemConfig.getInstance().getPrimaryConfig();
        // Null when there is no primary configuration or it lacks the key; a value that is present
        // is read with getAsString.
        return config == null || !config.has(key) ? null : config.get(key).getAsString();
    }

    private static void openPage(Activity activity, String key) {
        String url = pageUrl(key);
        // A missing URL is only logged, so the caller sees no error and no page opens.
        if (url == null) {
            LogHelper.w(TAG, "no page " + key + " configured");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public boolean isShowPhone() {
        // True exactly when showPhonePage has a URL to open.
        return pageUrl("phoneUrl") != null;
    }

    public void showPhonePage(Activity activity, SDKParams params) {
        openPage(activity, "phoneUrl");
    }

    public void showCustomerService(Activity activity, SDKParams params) {
        openPage(activity, "customerServiceUrl");
    }

    public void showUserSurvey(Activity activity, SDKParams params) {
        openPage(activity, "userSurveyUrl");
    }

    public void requestPermissions(final PermissionCheckResult result, String... permissions) {
        // Only the final bundle is forwarded to result; the granted and denied calls for single
        // permissions do nothing.
        PermissionHelper.requestPermissions(permissions, new PermissionResultCallbackBridge() {
            @Override
            public void finished(Bundle data) {
                result.onResult(data);
            }

            @Override
            public void onGranted(String permission) {
            }

            @Override
            public void onDenied(String permission) {
            }
        }, null, 0);
    }

    public void commitEvent(String eventId, Map<String, Object> params) {
        // Params are serialised to JSON with the shared Gson, and null params are logged as an
        // empty JSON object.
        AcLogFacade.createItem("dallevan_event")
                .add("eventId", eventId)
                .add("params", params == null ? "{}" : GsonUtil.gson().toJson(params))
                .commit();
    }

    public boolean createCustomLogFile(String systemId, String deviceId) {
        // Writes systemId and deviceId as two labelled lines, passes "custom" as the second
        // argument, and returns the crash manager's result.
        return CrashSdkManager.getInstance().generateCustomLog("systemId: " + systemId + "\ndeviceId: " + deviceId,
                "custom");
    }
}
