/*
 * Calls the Alipay SDK's AuthTask through reflection, so this code compiles and loads even when
 * that SDK is not on the classpath. Each call builds a new AuthTask for the given Activity,
 * invokes auth or authV2 with authInfo and the loading flag, and returns that result. Any lookup
 * or invocation failure is printed and yields "" or null instead.
 */
package com.torbenix.unisdk.aligames.aliplay;

import android.app.Activity;

import com.torbenix.fenvevio.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class AlipayAuthTask {

    private static final String TAG = "AlipayAuthTask";

    public static String auth(Activity activity, String authInfo, boolean showLoading) {
        // An empty string comes back when the class is missing or any reflective step throws.
        String result = "";
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Object authTask = clazz.getConstructor(new Class[]{Activity.class})
                    .newInstance(new Object[]{activity});

            Method method = clazz.getMethod("auth", new Class[]{String.class, boolean.class});

            result = (String)method.invoke(authTask, new Object[]{authInfo, showLoading});

        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> authV2(Activity activity, String authInfo, boolean showLoading) {
        // Stays null on any failure, so callers must check before reading the map.
        Map<String, String> result = null;
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Object authTask = clazz.getConstructor(new Class[]{Activity.class})
                    .newInstance(new Object[]{activity});

            Method method = clazz.getMethod("authV2", new Class[]{String.class, boolean.class});

            // Generics are erased, so a non-Map return throws ClassCastException here, inside the
            // try, and is caught.
            result = (Map<String, String>) method.invoke(authTask, new Object[]{authInfo, showLoading});

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks only that the class loads; it does not verify the auth methods exist.
     */
    private static boolean supportAlipayAuth() {
        boolean support = false;
        try {
            Class.forName("com.alipay.sdk.app.AuthTask");
            support = true;
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, e.getMessage());
        }
        return support;
    }

}
