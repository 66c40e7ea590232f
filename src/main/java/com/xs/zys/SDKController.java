/*
 * Bridges the Unity game and FTGameSdk. Unity calls the static methods to init, log in, pay, show
 * SDK pages and report role data, and most of them pass their values in an SDKParams. SDK results
 * come back through FTEventReceiver, which updates the shared static state (init flag, login flag,
 * token) and forwards each result to Unity as an underscore-joined string. initSDK creates that
 * receiver once before calling init. The role reporting methods do nothing until a login success
 * has set the login flag to 1.
 */
package com.xs.zys;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.keys.InternalEventKey;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.export.FTGameSdk;

import com.unity3d.player.UnityPlayer;
import com.xs.zys.utils.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SDKController { // 通信桥梁
	/**
	 * Captured once at class load from Unity's current activity; every SDK call and the manifest
	 * lookup use it.
	 */
	private static Activity _activity = UnityPlayer.currentActivity;
	/**
	 * 1 after INIT_SUCCESS and 0 after ON_INIT_FAILED, written only by sendSDKInitMsg.
	 */
	private static int _initedFlag = 0;
	/**
	 * 1 after a login success, 0 after a logout; the four role methods check for exactly 1.
	 */
	private static int _loginFlag = 0;
	/**
	 * Null while logged out; getToken turns null into an empty string.
	 */
	private static String _token = null;
	private static BaseReceiver _receiver;

	public void scanBusiness() {
	}

	public static void initSDK() {
		// Posted to the UI thread, so initSDK returns before init runs, and any failure is only
		// printed and never reported to Unity.
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AppLog.print("hsq", "--> FTGameSdk.init");
					// Created only once, so repeated initSDK calls reuse the same receiver.
					if (_receiver == null) {
						_receiver = new FTEventReceiver();
					}
					FTGameSdk.init(_activity, new SDKParams());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void login() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AppLog.print("hsq", "--> FTGameSdk.login");
					FTGameSdk.login(_activity, new SDKParams());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void exit() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AppLog.print("hsq", "--> FTGameSdk.exit");
					FTGameSdk.exit(_activity, new SDKParams());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void logout() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AppLog.print("hsq", "--> FTGameSdk.logout");
					FTGameSdk.logout(_activity, new SDKParams());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each top-level JSON value is stored as a string through getString, so {"lvl":5,"map":"a"}
	 * becomes lvl="5", map="a". If parsing fails, the keys gathered so far are kept and the event
	 * is still committed.
	 */
	public static void commitEvent(String eventName, String eventParams) {
		Map<String, String> params = new HashMap<>();
		try {
			JSONObject json = new JSONObject(eventParams);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, json.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AppLog.print("hsq", String.format("FTGameSdk.commitEvent  %s %s\n", eventName, eventParams));
			// The string map is copied into a new Map<String,Object> so it fits the Object-valued
			// map passed here.
			FTGameSdk.commitEvent(eventName, new HashMap<String, Object>(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setToken(String token) {
		// Compares references, not contents, so an equal but distinct string is simply stored
		// again.
		if (token == _token) {
			return;
		}

		_token = token;
	}

	public static String getToken() {
		// Returns "" instead of null so the caller always gets a string.
		if (_token == null) {
			return "";
		}

		AppLog.print("hsq", "--> getToken:" + _token);
		return _token;
	}

	public static int getLoginFlag() {
		AppLog.print("hsq", "--> getLoginFlag:" + _loginFlag);
		return _loginFlag;
	}

	public static void setLogined(int logined) {

		if (logined == _loginFlag) {
			return;
		}

		_loginFlag = logined;
	}

	public static boolean isSDKInited() {
		AppLog.print("hsq", "--> isSDKInited:" + _initedFlag);
		// Only a stored state of exactly 1 counts as initialized.
		return _initedFlag == 1;
	}

	/**
	 * Every element is followed by "_", the last one too: {"login","abc"} gives "login_abc_". A
	 * null element is appended as "null".
	 */
	private static String array2String(String[] array) {
		StringBuilder sb = new StringBuilder();

		for (String elem : array) {
			sb.append(elem).append("_");
		}

		return sb.toString();
	}

	public static String getChannelId() {
		// Reads the channel from the manifest, unlike getAligameChannelId, which asks the SDK.
		return getSdkChannelName();
	}

	// 读取清单中 SDK_CHANNEL 元数据
	public static String getSdkChannelName() {
		String channelName = "";
		String packageName = _activity.getPackageName();
		try {
			// Reads the SDK_CHANNEL meta-data value of this app's own package.
			channelName = _activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
					.getString("SDK_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A missing SDK_CHANNEL key yields null here, which is turned into "" so callers always
		// get a string.
		if (channelName == null) {
			System.out.println("channel is null");
			channelName = "";
		}

		return channelName;
	}

	public static String getSubChannelId() {
		return "";
	}

	private static void sendMsg2GameClient(String[] msgs) {
		String gameStrMsg = array2String(msgs);
		AppLog.print("--> hsq", "--> sendMsg2GameClient:" + gameStrMsg);
		// Delivers the text to the OnMessageReceived method of the Unity game object named
		// globalGo.
		UnityPlayer.UnitySendMessage("globalGo", "OnMessageReceived", gameStrMsg);
	}

	// 初始化
	public static void sendSDKInitMsg(int state) {
		// The flag is stored before Unity is told, so isSDKInited already answers correctly when
		// Unity handles the "init__" message.
		_initedFlag = state;
		String[] msgs = new String[] { "init", "" };
		sendMsg2GameClient(msgs);
	}

	// 登录
	public static void sendSDKLoginMsg(String token) {
		// Unity receives "login_<token>_"; the token is the one ON_LOGIN_SUCC just stored.
		String[] msgs = new String[] { "login", token };
		sendMsg2GameClient(msgs);
	}

	// 登出
	public static void sendSDKLogoutMsg(String message) {
		String[] msgs = new String[] { "logout", message };
		sendMsg2GameClient(msgs);
	}

	// 退出
	public static void sendSDKExitMsg(String message) {
		String[] msgs = new String[] { "exit", message };
		sendMsg2GameClient(msgs);
	}

	public static String getAligameChannelId() {

		// Asks the SDK for its channel id instead of reading the manifest.
		String channelId = FTGameSdk.getChannelId(_activity);
		AppLog.print("cjl", "--> 渠道标识:" + channelId);
		return channelId;
	}

	public static String getAligameSubChannelId() {

		String sub_channelId = FTGameSdk.getSubChannelId(_activity);
		AppLog.print("cjl", "--> sub渠道标识:" + sub_channelId);
		return sub_channelId;
	}

	public static void showCustomerService() {

		try {
			// Runs on the calling thread, unlike login or exit, and failures are only printed.
			FTGameSdk.showCustomerService(_activity, new SDKParams());
			AppLog.print("cjl", "--> FTGameSdk.showCustomerService");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showPhone() {

		try {
			// The phone page is opened only when the SDK reports that it should be shown.
			if (FTGameSdk.isShowPhone()) {
				FTGameSdk.showPhonePage(_activity, new SDKParams());
				AppLog.print("cjl", "--> FTGameSdk.showPhonePage");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showUserSurvey() {

		try {
			FTGameSdk.showUserSurvey(_activity, new SDKParams());
			AppLog.print("cjl", "--> FTGameSdk.showUserSurvey");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showYSDKBBS() {

		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// Dispatched by the name YSDKShowBBS with null params, on the UI thread.
					FTGameSdk.call("YSDKShowBBS", _activity, null);
					AppLog.print("cjl", "--> FTGameSdk.call.YSDKShowBBS");

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 创建角色
	public static void createRole(long roleId, String roleName, long roleLevel, long zoneId, String zoneName, String gameBalance, long vip, long partyId, long roleCTime,
			String roleBalance, long roleLevelChangeTime, long ptLevelExp, long ptExp, long battleValue, String job, String memo, long factionId) {

		// Role data is reported only after a login success; otherwise only a notice is printed to
		// stdout.
		if (_loginFlag == 1) {
			AppLog.print("hsq", "--> FTGameSdk createRole");

			doSetRole(roleId, roleName, roleLevel, zoneId, zoneName, gameBalance, vip, partyId, roleCTime, roleBalance, roleLevelChangeTime, ptLevelExp, ptExp, battleValue, job,
					memo, factionId, "");

		} else {
			System.out.println("请先登录");
		}
	}

	// 进入游戏场景
	public static void enterGame(long roleId, String roleName, long roleLevel, long zoneId, String zoneName, String gameBalance, long vip, long partyId, long roleCTime,
			String roleBalance, long roleLevelChangeTime, long ptLevelExp, long ptExp, long battleValue, String job, String memo, long factionId) {

		// Apart from the log text, this behaves like createRole and sends the same role data.
		if (_loginFlag == 1) {
			AppLog.print("hsq", "--> FTGameSdk enterGame");

			doSetRole(roleId, roleName, roleLevel, zoneId, zoneName, gameBalance, vip, partyId, roleCTime, roleBalance, roleLevelChangeTime, ptLevelExp, ptExp, battleValue, job,
					memo, factionId, "");

		} else {
			System.out.println("请先登录");
		}
	}

	// 角色信息更新
	public static void roleUpdate(long roleId, String roleName, long roleLevel, long zoneId, String zoneName, String gameBalance, long vip, long partyId, long roleCTime,
			String roleBalance, long roleLevelChangeTime, long ptLevelExp, long ptExp, long battleValue, String job, String memo, long factionId) {

		System.out.println("== roleUpdate ==");

		// Apart from the log text, this behaves like createRole and sends the same role data.
		if (_loginFlag == 1) {
			AppLog.print("hsq", "--> FTGameSdk roleUpdate");
			doSetRole(roleId, roleName, roleLevel, zoneId, zoneName, gameBalance, vip, partyId, roleCTime, roleBalance, roleLevelChangeTime, ptLevelExp, ptExp, battleValue, job,
					memo, factionId, "");
		} else {
			System.out.println("请先登录");
		}
	}

	// 角色退出
	public static void roleExit(long roleId, String roleName, long roleLevel, long zoneId, String zoneName, String gameBalance, long vip, long partyId, long roleCTime,
			String roleBalance, long roleLevelChangeTime, long ptLevelExp, long ptExp, long battleValue, String job, String memo, long factionId) {

		System.out.println("== roleExit ==");

		// Apart from the log text, this behaves like createRole and sends the same role data.
		if (_loginFlag == 1) {
			AppLog.print("--> hsq", "FTGameSdk roleExit");
			doSetRole(roleId, roleName, roleLevel, zoneId, zoneName, gameBalance, vip, partyId, roleCTime, roleBalance, roleLevelChangeTime, ptLevelExp, ptExp, battleValue, job,
					memo, factionId, "");
		} else {
			System.out.println("请先登录");
		}
	}

	// 设置角色
	private static void doSetRole(final long roleId, final String roleName, final long roleLevel, final long zoneId, final String zoneName, final String gameBalance, final long vip,
			final long partyId, final long roleCTime, final String roleBalance, final long roleLevelChangeTime, final long ptLevelExp, final long ptExp, final long battleValue,
			final String job, final String memo, final long factionId, String unionName) {
		// Only nine fields are sent, with numbers turned into decimal strings; zoneId and zoneName
		// are sent as serverId and serverName, and unionName is always "" from the callers above.
		SDKParams params = new SDKParams();
		params.put("roleId", String.valueOf(roleId));
		params.put("roleName", roleName);
		params.put("roleLevel", String.valueOf(roleLevel));
		params.put("serverId", String.valueOf(zoneId));
		params.put("serverName", zoneName);
		params.put("vip", String.valueOf(vip));
		params.put("roleCTime", String.valueOf(roleCTime));
		params.put("battleValue", String.valueOf(battleValue));
		params.put("unionName", unionName);
		try {
			FTGameSdk.setRoleData(_activity, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the role data, amount and productId are put as ints and not as strings; the call runs
	 * on the caller's thread, and failures are only printed.
	 */
	public static void pay(String ordId, int amount, String callbackUrl, String callbackParams, String productName, int productId, String productDescribe) {
		AppLog.print("lkb", String.format("=====pay ordId:%s, amount:%d, callbackUrl:%s, callbackParams:%s, productName:%s, productId:%d, productDescribe:%s", ordId, amount,
				callbackUrl, callbackParams, productName, productId, productDescribe));
		SDKParams params = new SDKParams();
		params.put("orderId", ordId);
		params.put("amount", amount);
		params.put("callbackUrl", callbackUrl);
		params.put("callbackParams", callbackParams);
		params.put("productName", productName);
		params.put("productId", productId);
		params.put("productDescribe", productDescribe);
		try {
			FTGameSdk.pay(_activity, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the FT SDK's results to Unity: init, login, logout and exit.
	 */
	private static class FTEventReceiver extends BaseReceiver {
		/**
		 * Returns true for the six handled commands and false for any other. Login reads "token"
		 * from the first argument's SDKParams with "" as default, stores it, sets the flag, then
		 * notifies Unity. Logout clears both before sending "logout__". Exit sends "exit_exit_" or
		 * "exit_cancel_".
		 */
		@Override
		protected boolean handle(int command, Object... args) {
			switch (command) {
				case InternalEventKey.INIT_SUCCESS:
					sendSDKInitMsg(1);
					return true;
				case SDKEventKey.ON_INIT_FAILED:
					sendSDKInitMsg(0);
					return true;
				case SDKEventKey.ON_LOGIN_SUCC:
					setToken(((SDKParams) args[0]).get("token", ""));
					setLogined(1);
					sendSDKLoginMsg(_token);
					return true;
				case SDKEventKey.ON_LOGOUT_SUCC:
					setToken(null);
					setLogined(0);
					sendSDKLogoutMsg("");
					return true;
				case SDKEventKey.ON_EXIT_SUCC:
					sendSDKExitMsg("exit");
					return true;
				case SDKEventKey.ON_EXIT_CANCELED:
					sendSDKExitMsg("cancel");
					return true;
				default:
					return false;
			}
		}
	}
}
