/*
 * Reply shape of msg.check. Body and its box settings are preset, so a reply lacking them keeps
 * the defaults, such as the 60-second pull interval. msgs has no default and may stay null.
 */
package cn.dallevan.ftimpl.message.model.puller;

import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.ftimpl.message.model.MsgBoxInfo;
import cn.dallevan.ftimpl.message.model.RawMsg;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The answer of msg.check: the box settings and the new messages.
 */
public class MsgCheckResponse extends RemoteResponse {
    @Expose
    public Body body = new Body();

    public static class Body {
        @Expose
        public MsgBoxInfo msgBoxInfo = new MsgBoxInfo();
        @Expose
        public List<RawMsg> msgs;
    }
}
