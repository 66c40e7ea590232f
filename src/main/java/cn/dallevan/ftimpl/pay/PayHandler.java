/*
 * Two server calls. pay forwards all caller params except activityMain, adds the stored FT token,
 * and on reply reports only the caller's orderId. tokenLogin sends the given token to
 * account.tokenLogin and reports the user id it gets back.
 */
package cn.dallevan.ftimpl.pay;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.BizHandler;

import com.google.gson.annotations.Expose;

/**
 * FT payment and token login, both answered by the FT server.
 */
public class PayHandler extends BizHandler {
    public static class TokenLoginResponse extends RemoteResponse {
        @Expose
        public Body body;

        public static class Body {
            @Expose
            public String userId;
        }
    }

    public PayHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    /**
     * Asks the server to pay the order in params for the logged-in user; a refusal comes back as
     * "payFailedMsg".
     */
    public void pay(Activity activity, final SDKParams params) {
        SDKParams request = new SDKParams();
        // The caller's entries are copied first, so removing activityMain touches only the request
        // and leaves params intact for the reply, which reads orderId from it.
        request.putAll(params);
        request.remove("activityMain");
        // ft_token is stored by LoginHandler; before any login it goes out empty.
        request.put("token", PersistStore.getOrDefault("ft_token", ""));
        request("order.pay", RemoteResponse.class, request, "payFailedMsg", new Reply<RemoteResponse>() {
            @Override
            public void onReply(RemoteResponse response) {
                SDKParams result = new SDKParams();
                // orderId comes from the caller's params, not the reply, and is "" when the caller
                // gave none.
                result.put("orderId", params.get("orderId", ""));
                mListener.onSuccess(result);
            }
        });
    }

    /**
     * Logs in again with params' "token".
     */
    public void tokenLogin(Activity activity, SDKParams params) {
        SDKParams request = new SDKParams();
        // A missing token is sent as an empty string.
        request.put("token", params.get("token", ""));
        request("account.tokenLogin", TokenLoginResponse.class, request, "desc", new Reply<TokenLoginResponse>() {
            @Override
            public void onReply(TokenLoginResponse response) {
                SDKParams result = new SDKParams();
                // A reply without body still succeeds, with userId empty.
                result.put("userId", response.body == null ? "" : response.body.userId);
                mListener.onSuccess(result);
            }
        });
    }
}
