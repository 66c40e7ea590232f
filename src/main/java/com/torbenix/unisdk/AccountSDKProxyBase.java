/*
 * Base class for vendor SDK adapters. It gives every activity lifecycle hook and JSON call an
 * empty default, so a subclass only implements the six vendor* methods. Each public operation
 * first stores the passed activity, then hands off to its vendor* counterpart. The vendor code
 * later reports outcomes through the onVendor* helpers, which forward to the listeners stored by
 * init and the set*Listener methods. An outcome reported before its listener is stored is dropped.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AccountSDKProxyBase implements SDKProxyInterface {
	/**
	 * Held weakly so the adapter does not keep a finished activity alive. Every entry method
	 * replaces it with the latest activity.
	 */
	private WeakReference<Activity> mActivityRef;
	/**
	 * Set only by onCreate and init, so getAppContext returns null until one of them has run.
	 */
	private Context mAppContext;

	protected InitListener mInitListener;
	protected ExitListener mExitListener;
	protected AuthListener mAuthListener;
	protected PayListener mPayListener;

	@Override
	public void onCreate(Activity activity) {
		mActivityRef = new WeakReference<Activity>(activity);
		mAppContext = activity.getApplicationContext();
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int retCode, Intent data) {
	}

	@Override
	public void jsonCast(String funcName, String jsonMsg, byte[] binMsg) {
	}

	@Override
	public String jsonSyncCall(String funcName, String jsonMsg, byte[] binMsg) {
		// Null means this adapter gives no synchronous result. SDKProxy.jsonSyncCall passes this
		// value straight back to its caller.
		return null;
	}

	@Override
	public void jsonAsyncCall(String funcName, int asynCnt, String jsonMsg, byte[] binMsg) {
	}

	@Override
	public void setExitListener(Activity activity, ExitListener exitListener) {
		mActivityRef = new WeakReference<Activity>(activity);
		mExitListener = exitListener;
	}

	@Override
	public void setAuthListener(Activity activity, AuthListener authListener) {
		mActivityRef = new WeakReference<Activity>(activity);
		mAuthListener = authListener;
	}

	@Override
	public void setPayListener(Activity activity, PayListener payListener) {
		mActivityRef = new WeakReference<Activity>(activity);
		mPayListener = payListener;
	}

	/**
	 * Returns null both before any entry method has stored an activity and after the stored
	 * activity has been garbage collected, so subclasses must check the result.
	 */
	protected Activity getActivity() {
		if (mActivityRef != null) {
			return mActivityRef.get();
		} else {
			return null;
		}
	}

	protected Context getAppContext() {
		return mAppContext;
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {

	}

	@Override
	public void init(Activity activity, JSONObject sdkConfig, InitListener cb, SDKDelegate delegate) {
		// All fields are set before vendorInit runs, so a vendor that calls onVendorInitSuccess
		// synchronously from inside vendorInit still finds mInitListener.
		mActivityRef = new WeakReference<Activity>(activity);
		mAppContext = activity.getApplicationContext();
		mInitListener = cb;
		vendorInit(activity, sdkConfig, cb, delegate);
	}

	@Override
	public void exit(Activity activity) {
		mActivityRef = new WeakReference<Activity>(activity);
		vendorExit(activity);
	}

	@Override
	public void pay(Activity activity, String pid, JSONObject payInfo) {
		mActivityRef = new WeakReference<Activity>(activity);
		vendorPay(activity, pid, payInfo);

	}

	@Override
	public void login(Activity activity, JSONObject loginInfo) {
		mActivityRef = new WeakReference<Activity>(activity);
		vendorLogin(activity, loginInfo);
	}

	@Override
	public void logout(Activity activity, JSONObject logoutInfo) {
		mActivityRef = new WeakReference<Activity>(activity);
		vendorLogout(activity, logoutInfo);
	}

	@Override
	public void setPlayerInfo(Activity activity, String playerType, JSONObject params) {
		mActivityRef = new WeakReference<Activity>(activity);
		vendorSetPlayerInfo(activity, playerType, params);
	}

	protected abstract void vendorInit(Activity activity, JSONObject sdkConfig, InitListener cb, SDKDelegate delegate);

	protected abstract void vendorExit(Activity activity);

	protected abstract void vendorLogin(Activity activity, JSONObject loginInfo);

	protected abstract void vendorLogout(Activity activity, JSONObject logoutInfo);

	protected abstract void vendorPay(Activity activity, String pid, JSONObject payInfo);

	protected abstract void vendorSetPlayerInfo(Activity activity, String playerType, JSONObject params);

	/**
	 * Every onVendor* helper does nothing when its listener is null. For example, a pay result
	 * reported before setPayListener has run is lost.
	 */
	protected void onVendorInitSuccess() {
		if (mInitListener != null) {
			mInitListener.onInitSuccess(this.getSDKName());
		}
	}

	protected void onVendorInitFailed(String reason) {
		if (mInitListener != null) {
			mInitListener.onInitFailure(this.getSDKName(), reason);
		}
	}

	protected void onVendorExit() {
		if (mExitListener != null) {
			mExitListener.onExit(this.getSDKName());
		}
	}

	protected void onVendorExitCancelled() {
		if (mExitListener != null) {
			mExitListener.onCancel(this.getSDKName());
		}
	}

	protected void onVendorPaySuccess(String payId, JSONObject payInfo) {
		if (mPayListener != null) {
			mPayListener.onSuccess(this.getSDKName(), payId, payInfo);
		}
	}

	protected void onVendorPayFailure(String payId, PayListener.PAY_ERROR error, String msg, JSONObject payInfo) {
		if (mPayListener != null) {
			mPayListener.onFailure(this.getSDKName(), payId, error, msg, payInfo);
		}
	}

	/**
	 * onSwitch and onLoginSuccess pass the user info and extra data without the SDK name, unlike
	 * the other callbacks here.
	 */
	protected void onVendorSwitchSuccess(UserInfo userInfo, JSONObject extra) {
		if (mAuthListener != null) {
			mAuthListener.onSwitch(userInfo, extra);
		}
	}

	protected void onVendorLoginSuccess(UserInfo userInfo, JSONObject extra) {
		if (mAuthListener != null) {
			mAuthListener.onLoginSuccess(userInfo, extra);
		}
	}

	protected void onVendorLoginFailure(AuthListener.AUTH_ERROR error, String errorMsg, JSONObject extra) {
		if (mAuthListener != null) {
			mAuthListener.onLoginFailure(this.getSDKName(), error, errorMsg, extra);
		}
	}

	protected void onVendorLogoutSuccess(JSONObject extra) {
		if (mAuthListener != null) {
			mAuthListener.onLogout(this.getSDKName(), extra);
		}
	}
}
