/*
 * Sends the package name, version name and stored FT channel id to the server as sdk.init. On
 * reply it stores the returned game id and installs the returned config as the primary system
 * config. It then reports success with empty params. Sending and failure handling go through
 * BizHandler's request helper, with "reason" as the key a refusal comes back under.
 */
package cn.dallevan.ftimpl.init;

import android.app.Activity;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.BizHandler;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * FT init: tells the FT server which game and channel start, and keeps the game id and the
 * configuration it answers.
 */
public class InitHandler extends BizHandler {
    /**
     * Reply of sdk.init; body stays null when the server sends none, and onReply allows for that.
     */
    public static class InitResponse extends RemoteResponse {
        @Expose
        public Body body;

        public static class Body {
            @Expose
            public int gameId;
            @Expose
            public JsonObject config;
        }
    }

    public InitHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    public void init(Activity activity, SDKParams params) {
        SDKParams request = new SDKParams();
        request.put("pkg", PackageUtil.getPackageName());
        request.put("version", PackageUtil.getVersionName());
        // An unset channel id goes out as an empty string rather than being left out.
        request.put("channelId", PersistStore.getOrDefault("ft_channel_id", ""));
        request("sdk.init", InitResponse.class, request,
                "reason", new Reply<InitResponse>() {
                    @Override
                    public void onReply(InitResponse response) {
                        // A reply without body still reports success and leaves the stored game id
                        // and config as they were.
                        if (response.body != null) {
                            PersistStore.put("ft_game_id", response.body.gameId);
                            SystemConfig.getInstance().setPrimaryConfig(response.body.config);
                        }
                        mListener.onSuccess(new SDKParams());
                    }
                });
    }
}
