/*
 * Logs an account in through account.login; when params has no account, this device's UTDID is
 * used. A reply with a body stores the token and user id in PersistStore, where PayHandler later
 * reads ft_token, and the user id in Prefs.OF_VER. It then reports the token, a LoginTicket under
 * KEY_TICKET and the ex field. A reply without body fails instead, and nothing is stored.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ut.device.UTDevice;

import com.google.gson.annotations.Expose;

/**
 * FT login: logs the account in params' "account" (this device's account when none is given)
 * in at the FT server and keeps the token and user it answers.
 */
public class LoginHandler extends BizHandler {
    /**
     * Result key of the LoginTicket; unlike the other result values, the value under it is an
     * object, not a string.
     */
    public static final String KEY_TICKET = "LoginHandler_LoginTicket";

    public static class LoginResponse extends RemoteResponse {
        @Expose
        public Body body;

        public static class Body {
            @Expose
            public String userId;
            @Expose
            public String token;
            @Expose
            public String ex;
        }
    }

    public LoginHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    public void login(Activity activity, SDKParams params) {
        SDKParams request = new SDKParams();
        // params.get with a default, so the device id is used only when "account" is absent.
        request.put("account", params.get("account", UTDevice.getUtdid(activity)));
        request("account.login", LoginResponse.class, request, "desc", new Reply<LoginResponse>() {
            @Override
            public void onReply(LoginResponse response) {
                if (response.body == null) {
                    // Fails under the same "desc" key the request uses, with a fixed message; no
                    // token or user id is stored.
                    fail("desc", "登录结果为空");
                    return;
                }
                PersistStore.put("ft_token", response.body.token);
                PersistStore.put("ft_user_id", response.body.userId);
                Prefs.OF_VER.put("cn.dallevan.pref.account_id", response.body.userId);
                SDKParams result = new SDKParams();
                result.put("token", response.body.token);
                result.put(KEY_TICKET, new LoginTicket(response.body.userId, response.body.token));
                // A missing ex is passed on as an empty string, so callers never get null for it.
                result.put("ex", response.body.ex == null ? "" : response.body.ex);
                mListener.onSuccess(result);
            }
        });
    }
}
