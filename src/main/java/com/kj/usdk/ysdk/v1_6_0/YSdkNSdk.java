/*
 * Adapts YSDK login, payment, anti-addiction and activity lifecycle calls to the BaseNSdkComponent
 * contract, and reports results to the game through kjUsdk callbacks with numeric result codes.
 * init registers one YSDKCallback for user, crash, anti-addiction and real-name-window events.
 * login leads to goLogin, which either reuses the stored login record or shows a platform picker;
 * a successful login on either path ends in handleLoginSuccess, which fills uid, pf, pfKey, sid
 * and platform. pay first queries a server-side balance. startPayByBalance then either asks
 * DeliverService to deliver at once or recharges through YSDK and delivers from the pay listener.
 * The static isLogined and isAntiAddict fields decide whether lifecycle events start and stop
 * anti-addiction timing.
 */
package com.kj.usdk.ysdk.v1_6_0;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.kj.usdk.C;
import com.kj.usdk.FuncSupportType;
import com.kj.usdk.SDKState;
import com.kj.usdk.USdkExt;
import com.kj.usdk.bean.GameAntiAddictResult;
import com.kj.usdk.bean.NSLoginResult;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.bean.NSRoleInfo;
import com.kj.usdk.bean.NSVipReqBean;
import com.kj.usdk.components.BaseNSdkComponent;
import com.kj.usdk.components.IActivityListener;
import com.kj.usdk.components.NSExtComponent;
import com.kj.usdk.tool.HttpProgressAsyncTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Implements IActivityListener so the host activity's lifecycle, new intents and activity results
 * reach YSDKApi. The instance fields hold the values read from init params and the login session
 * read from YSDK.
 */
public class YSdkNSdk extends BaseNSdkComponent implements IActivityListener {
    /**
     * The platform picker popup. startLogin replaces it each time, and it is dismissed after a
     * pick or at the start of handleLoginSuccess.
     */
    LoginWindow loginWindow = null;
    // 当前登陆的平台类型，由YSDK提供
    int platform = 0;
    // 订单发货类
    DeliverService service = null;
    /**
     * Copied from the login record on success. Payment requests read fresh values from
     * YSDKApi.getPf and getPfKey instead of these fields.
     */
    private String pf = null;
    private String pfKey = null;
    /**
     * Only the init param decides the final value. Boolean.parseBoolean turns a missing value, or
     * anything other than "true", into false.
     */
    private boolean isLandscape = true; // 横版
    private String zoneId = null;// 游戏分区id

    /**
     * The open_id from the login record. accountSwitch clears it to an empty string, and it is
     * sent as openid/openId in balance and recharge requests.
     */
    private String uid = null;// 用户id
    /**
     * Billing app id from the offerId init param, sent as appid in balance queries and as offerId
     * in recharges.
     */
    private String offerId = null;
    /**
     * Static string from the ratio init param that payment code parses as an integer. A null or
     * non-numeric value makes parseInt throw, and "0" makes the balance division throw
     * ArithmeticException.
     */
    static String ratio = null;
    /**
     * Static flag shared with the nested YSDKCallback. It becomes true after a successful login or
     * a role submission, and false after any failed login, logout or account switch. OnLoginNotify
     * skips handleLoginSuccess while it is true, and lifecycle methods only time anti-addiction
     * while it is true.
     */
    static boolean isLogined = false;
    /**
     * 防沉迷目前触发状态
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * Always compared with "0". "0" makes executeInstruction show the notices and lets login,
     * lifecycle and exit start or stop YSDK timing; any other value forwards notices to the game
     * with code 80.
     */
    public static String isAntiAddict = "1";// 防沉迷处理方式，0-由SDK内部处理，其他-回调给游戏处理

    /**
     * getCurrentAppId returns wxAppId or qqAppId depending on the platform. sid holds the login
     * access token and is sent with VIP queries.
     */
    String wxAppId = null;
    String qqAppId = null;
    String sid = null;
    /**
     * The activity passed to init. executeInstruction and onWindowClose build their UI on it, so
     * init must run before any anti-addiction notice or window-close event.
     */
    Activity me;

    // 第一步init动作
    @Override
    public void init(Activity activity, Map<String, String> params) {// 初始化
        // All config is read first. Listeners are registered after YSDKApi.onCreate and before
        // handleIntent, so results from the launch intent can reach YSDKCallback.
        me = activity;
        state = SDKState.Initing;
        ratio = params.get("ratio");
        qqAppId = params.get("qqAppId");
        wxAppId = params.get("wxAppId");
        offerId = params.get("offerId");
        // Defaults to "1" only when the key is absent. An empty string is kept and, since it is
        // not "0", also means the game handles anti-addiction.
        isAntiAddict = params.get("isAntiAddict") == null ? "1" : params.get("isAntiAddict");
        isLandscape = Boolean.parseBoolean(params.get("landscape"));
        // Falls back to "1" when missing or empty, so params without zoneId send zoneId "1" in
        // balance queries and recharges.
        zoneId = TextUtils.isEmpty(params.get("zoneId")) ? "1" : params.get("zoneId");
        YSDKApi.onCreate(activity);
        // One callback object serves all four listener interfaces and keeps this instance as its
        // owner, so login results come back into handleLoginSuccess on this object.
        YSDKCallback ysdkCallback = new YSDKCallback(this, activity);
        // 设置用户回调
        YSDKApi.setUserListener(ysdkCallback);
        // 设置bugly上传时的额外信息的回调
        YSDKApi.setBuglyListener(ysdkCallback);
        // 设置防沉迷回调
        YSDKApi.setAntiAddictListener(ysdkCallback);
        YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallback);
        // 初始化防沉迷处理状态
        changeExecuteState(false);

        // Only "true", in any letter case, turns on YSDK anti-addiction logging.
        String debug = params.get("debug");
        if (Boolean.parseBoolean(debug)) {// 判断是否调试
            log.i("调试日志开启");
            YSDKApi.setAntiAddictLogEnable(true);
        }
        // Lets YSDK inspect the intent that launched the activity. Later intents come in through
        // onNewIntent.
        YSDKApi.handleIntent(activity.getIntent());
        // Code 10 is reported with state still Initing, the value set at the top of this method.
        kjUsdk.onInitCallback(10, "初始化成功", state);// 十进制的10代表初始化

        // The capturer returns null, so no game screenshot is supplied for sharing.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            /**
             * 通过重写该方法可以提供游戏当前界面截图
             *
             * @return Bitmap 截屏图
             */
            @Override
            public Bitmap caputureImage() {
                return null;
            }
        });
        // Share results are only logged and never reach kjUsdk.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onSuccess(ShareRet ret) {
                log.i("分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onError(ShareRet ret) {
                log.i("分享失败  分享路径：" + ret.shareType.name() + " 错误码：" + ret.retCode + " 错误信息：" + ret.retMsg + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onCancel(ShareRet ret) {
                log.i("分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }
        });
    }

    // 第二步login操作
    @Override
    public void login(final Activity activity) {
        // A new DeliverService is created on every login call. Both delivery paths use this field,
        // so login must run before any payment delivery.
        service = new DeliverService();
        // goLogin runs on the UI thread after a 500 ms sleep on that same thread. An interrupt
        // skips goLogin entirely and only prints the stack trace.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    log.i("YSDK login:账号登录");
                    Thread.sleep(500);
                    goLogin(activity);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void platform(Activity activity) {
        // Opens the immersive icon's "bbs" feature. The activity argument is not used.
        ImmersiveIconApi.getInstance().performFeature("bbs");
    }

    // 第三步goLogin操作
    public void goLogin(Activity activity) {
        // A ret of zero in the stored record means an existing login, which goes straight to
        // handleLoginSuccess without showing the picker. Any other value shows the platform
        // picker.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.ret != 0) {
            log.i("YSDK goLogin:账号登录状态" + ret.flag);
            startLogin(activity);
        } else {
            log.i("YSDK goLogin:账号登录状态" + ret.flag);
            handleLoginSuccess();
        }
    }

    /**
     * Unlike goLogin, this tests flag rather than ret, and returns true only when flag is 0.
     */
    public Boolean checkLoginStatus() {
        boolean loginStatus = false;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        log.i("YSDK:检查登录状态2" + ret.flag);
        if (ret.flag == 0) {
            loginStatus = true;
        }
        return loginStatus;
    }

    // 第四步startLogin操作，登录环节完结，后续进入交易环节
    final void startLogin(final Activity activity) {
        try {
            // Any previous picker is closed and dropped before a new one is built. Exceptions
            // while dismissing are swallowed, so an old window cannot stop the new one from
            // showing.
            if (loginWindow != null && loginWindow.isShowing()) {
                loginWindow.dismiss();
                loginWindow = null;
            }
        } catch (Exception e) {
        }
        // The picker passes the chosen type to ysdklogin and is closed right after the YSDK login
        // starts. The outcome arrives later in OnLoginNotify.
        View v = UITool.getTool().loginlayout(activity, isLandscape, new UITool.UIListener() {
            public void callback(int type) {
                ysdklogin(activity, type);
                if (loginWindow != null && loginWindow.isShowing()) {
                    loginWindow.dismiss();
                }
            }
        });
        loginWindow = new LoginWindow(activity, v);
        loginWindow.show();
    }

    // 第五步，startLogin里安排YSDK登录
    protected void ysdklogin(Activity activity, int loginType) {
        // Types 1 and 2 start ePlatform.QQ and ePlatform.WX logins. Any other type resets state to
        // Inited and reports code 21 without calling YSDK.
        if (loginType == 1) {
            log.i("YSDK:QQ登录");
            YSDKApi.login(ePlatform.QQ);
        } else if (loginType == 2) {
            log.i("YSDK:wx登录");
            YSDKApi.login(ePlatform.WX);
        } else {
            state = SDKState.Inited;
            kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "选择登录平台为空，请关闭游戏并重启游戏再次选择登录平台进行登录!", false), state);
        }
    }

    // 第六步handleLoginSuccess到这个执行方法最终登录成功/失败
    final void handleLoginSuccess() {
        // state is set to Logined before the record is read. It is put back to Inited only when
        // the record's ret is non-zero.
        state = SDKState.Logined;
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills ret and also returns the platform. That value is kept for the
        // payment path and for getCurrentAppId.
        platform = YSDKApi.getLoginRecord(ret);// ret中包含有用户信息
        if (loginWindow != null) {
            loginWindow.dismiss();
        }
        // A non-zero ret logs out of YSDK, reports code 21 and leaves isLogined false, so a later
        // OnLoginNotify success can run this method again.
        if (ret.ret != 0) {
            log.i("用户登录失败" + ret.msg);
            state = SDKState.Inited;// 进入初始化状态
            YSDKApi.logout();
            kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "登录失败", false), state);
            isLogined = false;
        } else {
            // Session fields are stored before the platform check. Even the unknown-platform
            // branch keeps uid, pf, sid and pfKey here, while it reports an empty uid to the game.
            uid = ret.open_id;
            pf = ret.pf;
            sid = ret.getAccessToken();
            pfKey = ret.pf_key;
            NSLoginResult nsloginResult = new NSLoginResult();
            nsloginResult.uid = uid;
            nsloginResult.msg = "登录成功";
            // 显示中心按钮
            IconApi.getInstance().loadIcon();
            // The result's sid is the access token with a platform prefix: token abc on platform 1
            // becomes "YSDK_QQ@abc". Success is reported with code 20, and YSDK anti-addiction
            // timing starts when isAntiAddict is "0".
            if (ret.platform == 1) {
                state = SDKState.Logined;
                nsloginResult.sid = "YSDK_QQ@" + ret.getAccessToken();
                kjUsdk.onLoginCallback(20, nsloginResult, state);
                if ("0".equals(isAntiAddict)) {
                    log.i("YSDK:QQ:开始防沉迷计时:setAntiAddictGameStart");
                    YSDKApi.setAntiAddictGameStart();
                }
                isLogined = true;
            } else if (ret.platform == 2) {
                state = SDKState.Logined;
                nsloginResult.sid = "YSDK_WX@" + ret.getAccessToken();
                kjUsdk.onLoginCallback(20, nsloginResult, state);
                if ("0".equals(isAntiAddict)) {
                    log.i("YSDK:WX:开始防沉迷计时:setAntiAddictGameStart");
                    YSDKApi.setAntiAddictGameStart();
                }
                isLogined = true;
            } else {
                // Platforms other than 1 and 2 clear the result's ids and report code 21, while
                // state stays Logined from above.
                nsloginResult.sid = "";
                nsloginResult.uid = "";
                nsloginResult.msg = "登录平台为空，请关闭游戏并重启游戏再选择登录平台进行登录";
                kjUsdk.onLoginCallback(21, nsloginResult, state);
                isLogined = false;
            }
        }
    }

    /**
     * Empty. YSDK logout happens only in accountSwitch, in the failure paths and in the callbacks.
     */
    @Override
    public void logout(Activity activity) {
    }

    // 支付操作
    @Override
    public void pay(final Activity activity, final NSPayInfo info) {
        // 先查询游戏币余额，有余额则提示是否使用，没有则直接支付
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // This dialog is built first and shown only when the balance query errors or returns a
        // non-success status. "Continue" pays with a zero balance through startPay; "cancel"
        // reports code 32.
        alert.setMessage("查询余额失败，确定要继续支付？");
        alert.setTitle("提示");
        alert.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPay(activity, info, "", "");
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                kjUsdk.onPayCallback(32, "用户取消支付");
            }
        });

        // Price divided by 100 with integer division: 650 gives 6, and any price of 100 or less,
        // such as 50, gives 1.
        final int itemId = info.price > 100 ? info.price / 100 : 1;// 道具的价格，单位为元
        // Requests /ysdk/query and shows a progress text while it runs. The outcome arrives in
        // onHandleResult or onHandleError.
        HttpProgressAsyncTask task = new HttpProgressAsyncTask(activity, C.getNSPayServer() + "/ysdk/query", "正在处理……") {
            @Override
            protected void onHandleResult(JSONObject json) throws JSONException {
                // 查询余额失败时，提示是否继续支付
                if (!"TNQB_000".equals(json.get("status"))) {
                    alert.create().show();
                    return;
                }
                // Integer division has already dropped the remainder before Math.floor runs:
                // balance 250 with ratio "10" gives 25.
                int balance = (int) Math.floor(json.getInt("balance") / Integer.parseInt(ratio));
                // A zero balance skips the confirmation dialog and pays the full price through
                // startPay.
                if (balance == 0) {
                    startPay(activity, info, "", "");
                    return;
                }
                // Shortfall in the same units as itemId. Item 6 with balance 25 gives 0; item 6
                // with balance 4 gives 2, which the button text then shows as the amount still
                // needed.
                int needPay = itemId > balance ? itemId - balance : 0;

                String payBtnDesc = needPay > 0 ? "还需" + needPay + "元，点击充值" : "点击充值";
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(UITool.getTool().paylayout(activity, info.productName, itemId, balance));
                // Copied to a final local so the click listener can capture it.
                final int finalBalance = balance;
                builder.setPositiveButton(payBtnDesc, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startPayByBalance(activity, info, finalBalance);
                    }
                });
                builder.create().show();
            }

            // Network or parsing errors fall back to the continue-or-cancel dialog.
            @Override
            protected void onHandleError(String result) {
                alert.create().show();
            }
        };
        // The query runs only when the stored login record has flag 0. Otherwise pay turns into an
        // account switch and reopens the login picker instead of paying.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            QueryReqBean getBalanceBean = new QueryReqBean();
            // 平台分配的计费appId
            getBalanceBean.appid = offerId;
            // 用户的openID
            getBalanceBean.openid = uid;
            // 渠道信息标识
            getBalanceBean.pf = YSDKApi.getPf();
            getBalanceBean.pfkey = YSDKApi.getPfKey();
            getBalanceBean.zoneId = zoneId;
            getBalanceBean.version = kjUsdk.getSdkVersion();
            // Session fields follow the platform field set at login. Platform 1 sends the pay
            // token as both openkey and payToken. Platform 2 sends the access token as openkey and
            // an empty payToken. Any other value reports code 36 without querying.
            if (platform == 1) {
                getBalanceBean.sessionId = "openid";
                getBalanceBean.sessionType = "kp_actoken";
                getBalanceBean.openkey = ret.getPayToken();
                getBalanceBean.payToken = ret.getPayToken();
            } else if (platform == 2) {
                getBalanceBean.sessionId = "hy_gameid";
                getBalanceBean.sessionType = "wc_actoken";
                getBalanceBean.openkey = ret.getAccessToken();
                getBalanceBean.payToken = "";
            } else {
                kjUsdk.onPayCallback(36, "当前没有登陆或者登陆平台为空");
                log.i("没有登陆，不调用支付");
                return;
            }
            log.i("已登陆去查询余额");
            task.execute(getBalanceBean.toJson());
        } else {
            accountSwitch(activity);
        }
    }

    // 切换账号
    @Override
    public void accountSwitch(Activity activity) {
        // Clears the session, logs out, reports code 60, stops timing when the SDK handles
        // anti-addiction, and reopens the picker. executeInstruction also calls this when a notice
        // is modal.
        state = SDKState.Login;
        sid = "";
        uid = "";
        YSDKApi.logout();
        kjUsdk.onAccountSwitchCallBack(60, "切换账号成功");
        if ("0".equals(isAntiAddict)) {
            log.i("YSDK:结束防沉迷计时:setAntiAddictGameEnd");
            YSDKApi.setAntiAddictGameEnd();
        }
        isLogined = false;
        startLogin(activity); // 重新登录
    }

    // 使用余额支付
    final void startPayByBalance(final Activity activity, final NSPayInfo info, final int balance) {
        // 余额足够时直接请求发货，否则先通过YSDK充值
        final UnipayGameRequest req = new UnipayGameRequest();
        // The platform field is refreshed from the current login record, so a payment after a
        // relogin uses the new platform. Values other than 1 and 2 report code 36 and stop.
        UserLoginRet ret = new UserLoginRet();
        platform = YSDKApi.getLoginRecord(ret);
        if (platform == 1) {
            req.sessionId = "openid";
            req.sessionType = "kp_actoken";
        } else if (platform == 2) {
            req.sessionId = "hy_gameid";
            req.sessionType = "wc_actoken";
        } else {
            kjUsdk.onPayCallback(36, "当前没有登陆或者登陆平台为空");
            return;
        }
        // ratio must parse as an integer here as well. It scales both the price and the balance in
        // saveValue.
        int amt = Integer.parseInt(ratio);
        req.offerId = offerId;
        req.openId = uid;
        req.zoneId = zoneId;
        // 渠道信息标识
        req.pf = YSDKApi.getPf();
        req.pfKey = YSDKApi.getPfKey();
        String openkey = "";
        // openkey is the key DeliverService receives. Platform 1 passes the pay token. Platform 2
        // sets req.openKey to the access token but passes an empty string.
        if (ret.platform == 1) {
            openkey = ret.getPayToken();
            req.openKey = openkey;
            openkey = ret.getPayToken();
        }
        if (ret.platform == 2) {
            openkey = ret.getAccessToken();
            req.openKey = openkey;
            openkey = "";
        }
        req.acctType = "common"; // 账户类型
        req.isCanChange = false; // 是否允许修改充值数额
        // Coins still to recharge, in integer arithmetic: price*amt/100 minus amt*balance. With
        // price 650 and ratio 10, balance 3 gives 6500/100 - 30 = 35, and balance 0 gives 65.
        req.saveValue = String.valueOf(info.price * amt / 100 - amt * balance); // 扣除余额后需充值的游戏币数量

        // The ext string must split on '|' into exactly five fields: ip, imei, mac, model and os
        // version. Any other count leaves those request fields unset.
        String ver = kjUsdk.getExt(activity);
        String[] strs = ver.split("\\|");
        if (strs != null && strs.length == 5) {
            log.i(strs[0]);
            req.ip = strs[0];
            req.imei = strs[1];
            req.mac = strs[2];
            req.model = strs[3];
            req.os_version = strs[4];
        }
        // Float division compares the exact price with the balance: price 650 needs a balance of 7
        // or more, since 6.5 > 6. When the balance covers it, delivery is requested at once with
        // no recharge and no pay callback. Exceptions from delivery are only logged.
        if (info.price / 100f <= balance) {
            try {
                service.deliver(activity, service.buildOrderData(info, req, openkey));
            } catch (Exception e) {
                log.w("上传发货信息异常", e);
            }
            return;
        }
        log.i("recharge call back");
        // Asks YSDK to recharge saveValue coins in the request's zone. The listener maps the
        // result to kjUsdk pay codes and requests delivery only after a success or an unknown
        // state.
        YSDKApi.recharge(req.zoneId, req.saveValue, req.isCanChange, null, "", new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // 支付回调
                if (ret.ret == 0) {
                    // With ret 0, payState decides the outcome: 0 reports 30 and delivers, -1
                    // reports 33 and still delivers, 1 reports 32, 2 reports 31, and other states
                    // do nothing.
                    switch (ret.payState) {
                        case 2:
                            log.i("PAYSTATE_PAYERROR");
                            kjUsdk.onPayCallback(31, "支付异常：" + ret.toString());
                            break;
                        case 1:
                            kjUsdk.onPayCallback(32, "支付取消");
                            break;
                        case 0:
                            // The game callback and the delivery sit in separate try blocks, so an
                            // exception thrown by the game's handler does not stop the delivery
                            // request.
                            try {
                                log.i("PAYSTATE_PAYSUCC");
                                kjUsdk.onPayCallback(30, "支付成功");
                            } catch (Exception e) {
                                log.w("回调游戏客户端异常：", e);
                            }
                            try {
                                log.i("请求扣款并发货");
                                // Reads the platform field when the listener runs. Platform 1
                                // passes req.openKey and platform 2 an empty key, matching the
                                // direct-delivery path above.
                                if (platform == 1) {
                                    service.deliver(activity, service.buildOrderData(info, req, req.openKey));
                                } else if (platform == 2) {
                                    service.deliver(activity, service.buildOrderData(info, req, ""));
                                }
                            } catch (Exception e) {
                                log.w("请求扣款并发货异常", e);
                            }
                            break;
                        case -1:
                            log.i("PAYSTATE_PAYUNKOWN");
                            try {
                                kjUsdk.onPayCallback(33, "请耐心等候支付结果");
                            } catch (Exception e) {
                                log.w("回调游戏客户端异常：", e);
                            }
                            // An unknown pay state still requests delivery, in the same way as a
                            // success.
                            try {
                                if (platform == 1) {
                                    service.deliver(activity, service.buildOrderData(info, req, req.openKey));
                                } else if (platform == 2) {
                                    service.deliver(activity, service.buildOrderData(info, req, ""));
                                }
                            } catch (Exception e) {
                                log.w("请求扣款并发货异常", e);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // 支付失败
                    switch (ret.flag) {
                        // Listed flags report and return. Any other flag breaks out of the switch
                        // to the generic code 31 below.
                        case 4001:
                            // 用户取消支付
                            log.i("User_Cancle：用户取消支付");
                            kjUsdk.onPayCallback(32, "支付取消");
                            return;
                        case 4002:
                            // 支付失败,参数错误
                            log.i("Param_Error：支付失败，参数错误");
                            kjUsdk.onPayCallback(31, "支付失败，参数错误：" + ret.toString());
                            return;
                        // An expired login during payment reports 32, logs out and reports 60 to
                        // the game. It does not reopen the picker itself.
                        case 3100:
                            // 支付失败,登陆态过期
                            log.i("Login_TokenInvalid：登陆态过期");
                            kjUsdk.onPayCallback(32, "登陆态过期,支付取消");
                            YSDKApi.logout();
                            kjUsdk.onAccountSwitchCallBack(60, "登陆态过期,支付取消,重新授权登录");
                            isLogined = false;
                            return;
                        case -1:
                            // 支付失败
                            log.i("Error：支付失败");
                            kjUsdk.onPayCallback(31, "支付失败：" + ret.toString());
                            return;
                        default:
                            break;
                    }
                    log.i("default—：支付失败");
                    kjUsdk.onPayCallback(31, "支付失败：" + ret.toString());
                }
            }
        });

    }

    // YSDK回调
    static class YSDKCallback implements AntiAddictListener,
            AntiRegisterWindowCloseListener, BuglyListener, UserListener {
        /**
         * The nested static class reaches instance state only through owner. It reads and writes
         * the static isLogined and isAntiAddict directly.
         */
        final YSdkNSdk owner;
        public Activity mainActivity;

        public YSDKCallback(YSdkNSdk proxy, Activity mainActivity) {
            owner = proxy;
            this.mainActivity = mainActivity;
        }

        // 登录回调
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Every failure flag logs out of YSDK and clears isLogined. Flags 1001 and 2002 report
            // code 22 and other failures report 21. Only 3101 and unlisted flags also reset the
            // owner's state to Default.
            owner.log.i("------OnLoginNotify------");
            owner.log.i("YSDK ret.flag" + ret.flag);

            // 根据错误码进行相应的提示
            switch (ret.flag) {
                case 0:
                    // 登录成功
                    owner.log.i("------Succ---------" + ("isLogined:" + isLogined));
                    // The guard stops a second success report when goLogin already finished the
                    // login from the stored record, or when the player is already logged in.
                    if (!isLogined) {
                        owner.handleLoginSuccess();
                    }
                    break;
                case 1001:
                    owner.log.i("------QQ_UserCancel---------");
                    owner.kjUsdk.onLoginCallback(22, new NSLoginResult("", "", "您取消了授权，请重新授权", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 1002:
                    owner.log.i("------QQ_LoginFail---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "QQ登录失败，请重试", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 1003:
                    owner.log.i("------NetworkErr---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "QQ登录网络异常，请重试", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 1004:
                    // 未安装手Q
                    owner.log.i("------QQ_NotInstall---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "手机未安装手Q，请安装后重试", false), owner.state);
                    // Some failure cases also show a short toast on the main activity, alongside
                    // the game callback.
                    Toast.makeText(mainActivity, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 1005:
                    owner.log.i("------QQ_NotSupportApi---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "手机手Q版本太低，请升级后重试", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 2000:
                    // 未安装微信
                    owner.log.i("------WX_NotInstall---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "手机未安装微信，请安装后重试", false), owner.state);
                    Toast.makeText(mainActivity, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 2001:
                    owner.log.i("------WX_NotSupportApi---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "手机微信版本太低，请升级后重试", false), owner.state);
                    Toast.makeText(mainActivity, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 2002:
                    owner.log.i("------WX_UserCancel---------");
                    owner.kjUsdk.onLoginCallback(22, new NSLoginResult("", "", "您取消了授权，请重新授权！", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 2003:
                    owner.log.i("------WX_UserDeny---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "用户拒绝了授权，请重试", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 2004:
                    owner.log.i("------WX_LoginFail---------");
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "微信登录失败，请重试", false), owner.state);
                    Toast.makeText(mainActivity, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 3100:
                    owner.log.i("------Login_TokenInvalid---------");
                    // 票据过期
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "您尚未登录或者之前的登录已过期，请重试！", false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                case 3101:
                    owner.log.i("------Login_NotRegisterRealName---------");
                    owner.state = SDKState.Default;// 未实名认证
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "您的账号没有进行实名认证，请实名认证后重试" + ret.msg, false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
                default:
                    owner.state = SDKState.Default;
                    owner.kjUsdk.onLoginCallback(21, new NSLoginResult("", "", "登录失败:" + ret.msg, false), owner.state);
                    YSDKApi.logout();
                    isLogined = false;
                    break;
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            owner.log.i("YSDK:flag:" + ret.flag);
            owner.log.i("YSDKmsg:" + ret.msg);
            // Flag 0 calls handleLoginSuccess without the isLogined check, so a wake-up after
            // login reports success again. 3303 asks the player to choose between accounts. 3301
            // and unlisted flags log out and report code 60.
            if (ret.flag == 0) {
                owner.handleLoginSuccess();// 拉起成功
            } else if (ret.flag == 3302) {
                owner.log.i("===========eFlag.Wakeup_YSDKLogining===========");
                isLogined = false;
            } else if (ret.flag == 3303) {
                owner.log.i("Wakeup_NeedUserSelectAccount");
                owner.showDiffLogin(mainActivity);
            } else if (ret.flag == 3301) {
                owner.log.i("=========Wakeup_NeedUserLogin========");
                owner.state = SDKState.Inited;
                YSDKApi.logout();
                owner.kjUsdk.onAccountSwitchCallBack(60, "登录票据失效,需要重新登录");
                isLogined = false;
            } else {
                owner.log.i(" =======OnWakeupNotify other=======");
                owner.state = SDKState.Default;
                YSDKApi.logout();
                owner.kjUsdk.onAccountSwitchCallBack(60, "登录票据失效,需要重新登录");
                isLogined = false;
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            owner.log.i("OnRelationNotify" + ret.toString());
        }

        // bugly上报崩溃时附加的额外信息
        @Override
        public String OnCrashExtMessageNotify() {
            owner.log.i("OnCrashExtMessageNotify called");
            Date curDate = new Date(System.currentTimeMillis());
            // Returns a fixed sentence that ends with the current local time, formatted with the
            // pattern yyyy-MM-dd hh:mm:ss.
            String str = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(curDate);

            return "new Upload extra crashing message for bugly on " + str;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            // No extra binary data is attached to crash reports.
            return null;
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet Ret) {
            // Only notices with ret 0 are handled. Here the check comes before logging, while
            // onTimeLimitNotify logs first.
            if (Ret.ret != 0) {
                return;
            }
            owner.log.i("onLoginLimitNotify called:>" + Ret.type + "|" + Ret.title + "|" + Ret.content + "|" + Ret.url + "|" + Ret.modal + "|" + Ret.ruleFamily);
            // With "0", the notice becomes a dialog or popup through executeInstruction, and any
            // exception is printed and dropped. Otherwise the fields, trace id and rule name are
            // copied into a GameAntiAddictResult and sent to the game with code 80. The game
            // reports back through reportAntiAddictExecute.
            if ("0".equals(isAntiAddict)) {
                try {
                    owner.log.i("YSDK:执行防沉迷处理");
                    owner.executeInstruction(Ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GameAntiAddictResult gameAntiAddictResult = new GameAntiAddictResult(Ret.type, Ret.title, Ret.content, Ret.url, Ret.modal, Ret.ruleFamily,
                        Ret.getTraceId(), Ret.getTraceRuleName());
                owner.kjUsdk.onAntiAddictCallBack(80, gameAntiAddictResult);
            }
        }

        /**
         * 时间防沉迷通知，由SDK内部处理或回调给游戏处理
         */
        @Override
        public void onTimeLimitNotify(AntiAddictRet Ret) {
            // Logs every notice, then routes it exactly as onLoginLimitNotify does.
            owner.log.i("onTimeLimitNotify called:>" + Ret.type + "|" + Ret.title + "|" + Ret.content + "|" + Ret.url + "|" + Ret.modal + "|" + Ret.ruleFamily);
            if (Ret.ret != 0) {
                return;
            }
            if ("0".equals(isAntiAddict)) {
                try {
                    owner.log.i("YSDK:执行防沉迷处理");
                    owner.executeInstruction(Ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GameAntiAddictResult gameAntiAddictResult = new GameAntiAddictResult(Ret.type, Ret.title, Ret.content, Ret.url, Ret.modal, Ret.ruleFamily,
                        Ret.getTraceId(), Ret.getTraceRuleName());
                owner.kjUsdk.onAntiAddictCallBack(80, gameAntiAddictResult);
            }
        }

        @Override
        public void onWindowClose() {
            owner.log.i("onWindowClose called：实名认证窗口关闭");
            // Closing the real-name window reopens the platform picker on the activity stored by
            // init.
            owner.startLogin(owner.me);
        }

    }

    @Override
    public NSExtComponent getNSExtComponent() {
        // The extension object is created only once and assigned to the inherited field. The
        // method then returns what the base class gives.
        if (extComponent == null) {
            extComponent = new NSExtComponent() {

                @Override
                public String getCurrentAppId() {
                    // Chooses the app id from the current platform field: 1 gives qqAppId, 2 gives
                    // wxAppId, and anything else gives null.
                    return platform == 1 ? qqAppId : platform == 2 ? wxAppId : null;
                }

                @Override
                public void submitLoginGameRole(Activity context, NSRoleInfo roleInfo) {
                    // Submitting a role marks the player as logged in, which turns on
                    // anti-addiction timing in the lifecycle methods.
                    YSdkNSdk.isLogined = true;
                    // Creation time defaults to now in seconds, and level defaults to 0. Given
                    // values must be numeric: "35" becomes 35, while non-numeric text makes
                    // Long.valueOf throw NumberFormatException.
                    long roleCtime = System.currentTimeMillis() / 1000;
                    if (roleInfo.roleCtime != null && !"".equals(roleInfo.roleCtime)) {
                        roleCtime = Long.valueOf(roleInfo.roleCtime);
                    }
                    long roleLevel = 0;
                    if (roleInfo.roleLevel != null && !"".equals(roleInfo.roleLevel)) {
                        roleLevel = Long.valueOf(roleInfo.roleLevel);
                    }
                    // Only dataType "1" or "3" is reported to YSDK. Other types only set
                    // isLogined.
                    if ("1".equals(roleInfo.dataType) || "3".equals(roleInfo.dataType)) {
                        YSDKApi.reportGameRoleInfo(roleInfo.zoneId, roleInfo.zoneName, roleInfo.roleId, roleInfo.roleName, roleCtime, roleLevel, System.currentTimeMillis() / 1000,
                                null);
                    }
                }

                @Override
                public boolean isFuncSupported(int funcType) {
                    // When the game handles anti-addiction (isAntiAddict is not "0"),
                    // anti-addiction support is reported as true. Every other case defers to the
                    // base class.
                    if (!"0".equals(isAntiAddict) && funcType == FuncSupportType.ANTIADDICT_SUPPORT)
                        return true;
                    return super.isFuncSupported(funcType);
                }

                /**
                 * 上报防沉迷执行 用于 “我知道了” 或其他回调后上报执行结果
                 */
                @Override
                public void reportAntiAddictExecute(GameAntiAddictResult gameAntiAddictResult) {
                    YSdkNSdk.this.log.i("ysdk reportAntiAddictExecute:>" + gameAntiAddictResult.toString());
                    // Rebuilds a YSDK AntiAddictRet from the game's copy, including trace id and
                    // rule name, and reports it with the current time in milliseconds.
                    YSDKApi.reportAntiAddictExecute(new AntiAddictRet(gameAntiAddictResult.type, gameAntiAddictResult.title, gameAntiAddictResult.content, gameAntiAddictResult.url,
                            gameAntiAddictResult.modal, gameAntiAddictResult.ruleFamily, gameAntiAddictResult.getTraceId(), gameAntiAddictResult.getTraceRuleName()),
                            System.currentTimeMillis());
                }

                /**
                 * 结束防沉迷计时
                 */
                @Override
                public void setAntiAddictGameEnd() {
                    YSdkNSdk.this.log.i("ysdk setAntiAddictGameEnd");
                    YSDKApi.setAntiAddictGameEnd();
                }

                /**
                 * 开始防沉迷计时
                 */
                @Override
                public void setAntiAddictGameStart() {
                    YSdkNSdk.this.log.i("ysdk setAntiAddictGameStart");
                    YSDKApi.setAntiAddictGameStart();
                }

                @Override
                public void vipinfo(Activity context, String queryRole) {
                    // The VIP query has an empty progress text. Status YHHQVIP_000 with a
                    // non-empty vipinfo object reports 40 with its JSON, an empty object reports
                    // 41, any other status reports 42 with msg, and request errors report 42 with
                    // the raw result.
                    HttpProgressAsyncTask task = new HttpProgressAsyncTask(context, C.getVipInfoUrl(), "") {

                        @Override
                        protected void onHandleResult(JSONObject json) throws JSONException {
                            String status = json.getString("status");
                            if ("YHHQVIP_000".equals(status)) {
                                JSONObject obj = json.getJSONObject("vipinfo");
                                // 查询VIP信息成功
                                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                                    USdkExt.getInstance().getVipInfoCallBack(40, obj.toString());
                                } else {
                                    // 没有VIP信息
                                    USdkExt.getInstance().getVipInfoCallBack(41, "");
                                }
                            } else {
                                // 查询VIP信息失败
                                USdkExt.getInstance().getVipInfoCallBack(42, json.getString("msg"));
                            }
                        }

                        @Override
                        protected void onHandleError(String result) {
                            USdkExt.getInstance().getVipInfoCallBack(42, result);
                        }

                    };
                    NSVipReqBean vipReqBean = new NSVipReqBean();
                    // The request carries the access token held in sid, so it needs a completed
                    // login.
                    task.execute(vipReqBean.toJson(YSdkNSdk.this.sid, queryRole));
                }
            };
        }
        return super.getNSExtComponent();
    }

    /**
     * Shown for wake-up flag 3303. The positive button keeps the local account with
     * switchUser(false); the neutral button switches to the woken account with switchUser(true). A
     * false result from either one logs out.
     */
    public void showDiffLogin(Activity mainActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (!YSDKApi.switchUser(false)) {
                    YSDKApi.logout();
                }
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!YSDKApi.switchUser(true)) {
                    YSDKApi.logout();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        // Forwards later intents to YSDK so it can process them while the activity is already
        // running.
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
        log.i("ysdk onResume");
        // Timing restarts on resume only for a logged-in player with SDK-side handling. The center
        // icon is reloaded on every resume.
        if (isLogined && "0".equals(isAntiAddict)) {
            log.i("onResume=防沉迷开始计时");
            YSDKApi.setAntiAddictGameStart();
        }
        YSDKApi.onResume(act);
        IconApi.getInstance().loadIcon();
    }

    @Override
    public void onPause(Activity act) {
        // onPause and onStop both end timing under the same condition, and the center icon is
        // hidden on pause.
        if (isLogined && "0".equals(isAntiAddict)) {
            log.i("onStop=防沉迷结束计时");
            YSDKApi.setAntiAddictGameEnd();
        }
        YSDKApi.onPause(act);
        // 隐藏中心按钮
        IconApi.getInstance().hideIcon();
    }

    @Override
    public void onStop(Activity act) {
        if (isLogined && "0".equals(isAntiAddict)) {
            log.i("onStop=防沉迷结束计时");
            YSDKApi.setAntiAddictGameEnd();
        }
        YSDKApi.onStop(act);
    }

    @Override
    public void onBackPressed(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {
        YSDKApi.onDestroy(act);
    }

    @Override
    public void onRestart(Activity act) {
        // Starts timing under the same condition as onResume, so a restart followed by a resume
        // calls setAntiAddictGameStart twice.
        if (isLogined && "0".equals(isAntiAddict)) {
            log.i("onResume=防沉迷开始计时");
            YSDKApi.setAntiAddictGameStart();
        }
        YSDKApi.onRestart(act);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        log.i("requestCode=" + requestCode + "resultCode=" + resultCode);
        // Forwards every activity result to YSDK unchanged.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {

    }

    /**
     * 切换防沉迷执行触发状态
     *
     * @param pAntiAddictExecuteState
     */
    static void changeExecuteState(boolean pAntiAddictExecuteState) {
        // While this is true, new type 2 and type 3 notices are ignored. It is set true when one
        // of them is shown and reset to false when its button is pressed.
        mAntiAddictExecuteState = pAntiAddictExecuteState;
    }

    /**
     * 防沉迷处理
     */
    final void executeInstruction(final AntiAddictRet antiAddictRet) throws Exception {
        // Type 1 shows a non-cancelable message and reports execution at once. Types 2 and 3 run
        // only when no other such notice is open. Other types do nothing and report nothing.
        final int modal = antiAddictRet.modal;
        AlertDialog.Builder builder;
        switch (antiAddictRet.type) {
            // 1. 有提示文案&&无窗口
            case 1:
                builder = new AlertDialog.Builder(me);
                builder.setMessage(antiAddictRet.content);
                builder.setTitle(antiAddictRet.title);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();

                // Execution is reported when the dialog is shown, not when the player presses its
                // button.
                YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());// 回调防沉迷执行结果
                break;

            // 2. 有提示文案&&弹原生窗口
            case 2:
                // 防沉迷状态流程关键代码：当前执行流程不为已防沉迷状态流程
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    builder = new AlertDialog.Builder(me);
                    builder.setMessage(antiAddictRet.content);
                    builder.setTitle(antiAddictRet.title);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Modal notices (modal 1) force an account switch, which logs out and
                            // reopens the picker, before the flag is cleared.
                            if (modal == 1) {
                                accountSwitch(me);
                            }
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());// 回调防沉迷执行结果
                }
                break;

            // 3. 有提示文案&&弹游戏自定网页窗口
            case 3:
                // 防沉迷状态流程关键代码：当前执行流程不为已防沉迷状态流程
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;

                    // 游戏自定义webview
                    LayoutInflater inflater = LayoutInflater.from(me);
                    // Layout and view ids are looked up by name at run time, so the app must
                    // include ysdk_pop_window_web_layout with pop_window_webview and
                    // pop_window_close ids. A missing layout gives id 0, and inflating id 0
                    // throws.
                    View pop_web = inflater.inflate(this.getLayoutId(me, "ysdk_pop_window_web_layout"), null);
                    WebView popWebView = (WebView) pop_web.findViewById(me.getResources().getIdentifier("pop_window_webview", "id", me.getPackageName()));
                    Button popCloseBtn = (Button) pop_web.findViewById(me.getResources().getIdentifier("pop_window_close", "id", me.getPackageName()));

                    // 运行JS
                    popWebView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient keeps page navigation inside this WebView.
                    popWebView.setWebViewClient(new WebViewClient());

                    // 加载URL
                    popWebView.loadUrl(antiAddictRet.url);

                    // 弹窗
                    final PopupWindow webPopWindow = new PopupWindow(pop_web);
                    webPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    webPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    webPopWindow.setTouchable(true);
                    webPopWindow.setOutsideTouchable(false);
                    // Outside touches do not dismiss the popup, so only the close button ends the
                    // notice and clears the flag.
                    webPopWindow.setBackgroundDrawable(new BitmapDrawable());
                    popCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 关闭webview，弹窗展示完毕
                            if (modal == 1) {
                                accountSwitch(me);
                            }
                            webPopWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    // The popup is centered on the window holding pop_web, and execution is
                    // reported as soon as it is shown.
                    webPopWindow.showAtLocation(pop_web, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());// 回调防沉迷执行结果
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取layout布局资源id
     *
     * @param pContext  contxt
     * @param pLayName  布局文件名
     * @return layout布局资源id
     */
    public int getLayoutId(Context pContext, String pLayName) {
        // Resources.getIdentifier returns 0 when the app package has no layout with that name.
        return pContext.getResources().getIdentifier(pLayName, "layout", pContext.getPackageName());
    }

    @Override
    protected void startPay(Activity activity, NSPayInfo payData, String roleInfo, String cpPayToken) {
        // Shared route for a zero balance and for the continue button. With balance 0, direct
        // delivery happens only for a price of 0 or less; otherwise the full price is recharged.
        // roleInfo and cpPayToken are not used.
        this.startPayByBalance(activity, payData, 0);
    }

    @Override
    public void exit(final Activity activity) {
        // Non-cancelable confirmation. "Exit" stops SDK-side timing and reports 50; "cancel"
        // reports 51. Neither one closes the activity here.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("确定要退出游戏？");
        alert.setTitle("提示");
        alert.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if ("0".equals(isAntiAddict)) {
                    log.i("YSDK:WX:结束防沉迷计时:setAntiAddictGameEnd");
                    YSDKApi.setAntiAddictGameEnd();
                }
                dialog.dismiss();
                kjUsdk.onExitCallBack(50, null);
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                kjUsdk.onExitCallBack(51, null);
            }
        });
        alert.setCancelable(false);
        alert.create().show();
    }
}
