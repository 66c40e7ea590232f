/*
 * Exposes the SDK's public static entry points to the game. Apart from getVersion and getSdkName,
 * which return fixed strings, each method passes its arguments unchanged to the FTSdkCore
 * singleton from FTSdkCore.getInstance() and returns that call's result. This class therefore
 * holds no state of its own. The exceptions declared by the core calls, such as those from init,
 * exit, login and pay, pass straight through to the game.
 */
package cn.dallevan.export;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.FTSdkCore;

import java.util.Map;

/**
 * 游戏SDK门面类
 */
public class FTGameSdk {

    /**
     * This is the value getSdkName returns; it does not come from the core.
     */
    private static final String SDK_NAME = "dssdk";

    /**
     * 获取sdk版本号
     */
    public static String getVersion() {
        // The value is a literal in this class and is not read from FTSdkCore or any config.
        return "3.8.3.9";
    }

    /**
     * 获取渠道名称
     */
    public static String getSdkName() {
        return SDK_NAME;
    }

    /**
     * 游戏初始化接口
     */
    public static void init(Activity activity, SDKParams params) throws Exception {
        // init is declared to throw Exception, so any failure thrown by the core's init reaches
        // the caller unchanged.
        FTSdkCore.getInstance().init(activity, params);
    }

    /**
     * 获取生命周期回调接口
     */
    public static IActivityLifeCycle lifeCycle() {
        // The core's IActivityLifeCycle object is fetched on every call and is not cached in this
        // class.
        return FTSdkCore.getInstance().lifeCycle();
    }

    public static void exit(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().exit(activity, params);
    }

    /**
     * 获取渠道号
     */
    public static String getChannelId(Context context) {
        return FTSdkCore.getInstance().getChannelId(context);
    }

    /**
     * 获取子渠道号
     */
    public static String getSubChannelId(Context context) {
        return FTSdkCore.getInstance().getSubChannelId(context);
    }

    /**
     * 获取用户实名信息
     */
    public static RealNameInfo getRealNameInfo(Context context) {
        return FTSdkCore.getInstance().getRealNameInfo(context);
    }

    public static boolean isShowPhone() {
        return FTSdkCore.getInstance().isShowPhone();
    }

    /**
     * Callers must handle or declare IllegalAccessException, the checked one of the two declared
     * exceptions; the same applies to exit, setRoleData, call, login, logout and pay.
     */
    public static void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().showPhonePage(activity, params);
    }

    /**
     * 角色信息提交
     */
    public static void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().setRoleData(activity, params);
    }

    /**
     * 客服
     */
    public static void showCustomerService(Activity activity, SDKParams params) {
        // Unlike login and pay, this method declares no checked exceptions, so callers need no try
        // block.
        FTSdkCore.getInstance().showCustomerService(activity, params);
    }

    /**
     * 用户调研
     */
    public static void showUserSurvey(Activity activity, SDKParams params) {
        FTSdkCore.getInstance().showUserSurvey(activity, params);
    }

    /**
     * 渠道扩展方法
     */
    public static void call(String action, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        // The action string is passed through without any check in this layer.
        FTSdkCore.getInstance().call(action, activity, params);
    }

    /**
     * 登录
     */
    public static void login(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().login(activity, params);
    }

    /**
     * 注销
     */
    public static void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().logout(activity, params);
    }

    /**
     * 支付
     */
    public static void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        FTSdkCore.getInstance().pay(activity, params);
    }

    /**
     * The permissions varargs array and the result callback go to the core unchanged, and no
     * permission check happens in this class.
     */
    public static void requestPermissions(PermissionCheckResult permissionCheckResult, String... permissions) {
        FTSdkCore.getInstance().requestPermissions(permissionCheckResult, permissions);
    }

    /**
     * 自定义事件
     */
    public static void commitEvent(String eventId, Map<String, Object> params) {
        // The event map is forwarded exactly as given.
        FTSdkCore.getInstance().commitEvent(eventId, params);
    }

    /**
     * 创建自定义日志文件
     */
    public static boolean createCustomLogFile(String systemId, String deviceId) {
        // The boolean result comes directly from the core.
        return FTSdkCore.getInstance().createCustomLogFile(systemId, deviceId);
    }
}
