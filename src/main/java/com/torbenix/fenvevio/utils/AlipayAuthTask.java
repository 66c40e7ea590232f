/*
 * Calls an optional authorization SDK only through reflection, so this class works whether or not
 * the AuthTask class named in the strings is present at runtime. Each call builds a new AuthTask
 * from the Activity, invokes the chosen method with the sign string and loading flag, and returns
 * a fallback value if anything throws.
 */
package com.torbenix.fenvevio.utils;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class AlipayAuthTask {

    private static final String TAG = "AlipayAuthTask";

    /**
     * Returns the empty string on any exception, including a missing class or a result that is not
     * a String.
     */
    public static String auth(Activity activity, String sign, boolean showLoading) {
        String result = "";
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            Object instance = constructor.newInstance(activity);
            Method method = clazz.getMethod("auth", String.class, boolean.class);
            Object invoke = method.invoke(instance, sign, showLoading);
            result = (String) invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on any failure; the raw Map cast does not check key or value types.
     */
    public static Map<String, String> authV2(Activity activity, String sign, boolean showLoading) {
        Map result = null;
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            Object instance = constructor.newInstance(activity);
            Method method = clazz.getMethod("authV2", String.class, boolean.class);
            Object invoke = method.invoke(instance, sign, showLoading);
            result = (Map)invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Probes only whether the class loads; a missing class is logged as a warning and gives false.
     */
    private static boolean supportAlipayAuth() {
        try {
            Class.forName("com.alipay.sdk.app.AuthTask");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, e.getMessage());
        }

        return false;
    }
}
