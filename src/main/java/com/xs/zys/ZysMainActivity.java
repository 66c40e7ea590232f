/*
 * Hosts the Unity player and keeps a single registered instance. onCreate registers the first
 * instance in _activity and sets up the SDK, permission manager, JNI helper, logging, sharing and
 * OBB helpers with it, while a later instance finishes itself. Most lifecycle callbacks call super
 * and then forward to FenveVio. Activity and permission results are also routed to WeiXinShare and
 * ZysPermissionsMgr.
 */
package com.xs.zys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.export.FTGameSdk;

import com.torbenix.fenvevio.FenveVio;
import com.unity3d.player.UnityPlayerActivity;
import com.xs.zys.jni.ZysJniHelper;
import com.xs.zys.utils.AppLog;
import com.xs.zys.utils.ObbFileUtil;

/**
 * Unity host activity that forwards lifecycle and result callbacks to FenveVio, WeiXinShare and
 * ZysPermissionsMgr.
 */
public class ZysMainActivity extends UnityPlayerActivity {
	/**
	 * The registered instance; it stays set until that same instance is destroyed.
	 */
	private static Activity _activity = null;

	static {
		// Loads the native slua library once, when the class is first loaded, before any instance
		// exists.
		System.loadLibrary("slua");
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FenveVio.getInstance().onActivityResult(this, requestCode, resultCode, data);

		// Every result reaches all three handlers whatever the request code; the boolean that
		// WeiXinShare returns is not used.
		WeiXinShare.onActivityResult(requestCode, resultCode, data);

		ZysPermissionsMgr.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity by default; handling is left
		// to FenveVio.
		FenveVio.getInstance().onBackPress(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("--> ZysMainActivity onCreate");
		super.onCreate(savedInstanceState);

		// The duplicate has already run super.onCreate and then finishes without any SDK or helper
		// setup.
		if (_activity != null && !_activity.equals(this)) {
			System.out.println("--> zys activity is existed");
			finish();

		} else {
			ZysMainActivity._activity = this;

			// 初始化SDK并调用相关生命周期函数
			AppLog.logInfo("ejoy sdk init");
			// init runs before the SDK's onCreate. WeiXinShare.setActivity below must run before
			// Unity makes any share call.
			FenveVio.getInstance().init(this, null);
			FenveVio.getInstance().onCreate(this);

			// 设置权限管理器
			ZysPermissionsMgr.initPermissionMgr(this);

			ZysJniHelper.initContext(this);

			// 自定义AppLog
			AppLog.init(this);

			// 大分享兼容功能
			WeiXinShare.setActivity(this);

			// 自定义ObbFileUtil
			ObbFileUtil.setActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the registered instance tears the SDKs down; once it is gone, a new instance may
		// register.
		if (_activity == this) {
			_activity = null;
			FenveVio.getInstance().onDestroy(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FenveVio.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FenveVio.getInstance().onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions,
			final int[] grantResults) {
		// Not passed to super; ZysPermissionsMgr is the only receiver.
		ZysPermissionsMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FenveVio.getInstance().onRestart(this);
		// onRestart is the only callback here that also reaches FTGameSdk.
		FTGameSdk.lifeCycle().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FenveVio.getInstance().onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FenveVio.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FenveVio.getInstance().onStop(this);
	}

}
