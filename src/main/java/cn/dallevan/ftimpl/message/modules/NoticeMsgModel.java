/*
 * In-memory list of one category's notices waiting to show, guarded by the model's lock. A parsed
 * message is inserted unless it is null, replacing any queued one with the same entity id. A query
 * returns the notices whose time window holds now. A shown notice leaves the list, and the list is
 * then persisted under a key made of the category tag and getCacheKey.
 */
package cn.dallevan.ftimpl.message.modules;

import android.util.Pair;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.MsgCenter;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one category waiting to be shown, kept per player under the category's tag.
 */
public class NoticeMsgModel extends FTMsgModel<NoticeMsg> {
    private final String tag;
    /**
     * Insertion order is kept, so valid notices come back in the order they arrived.
     */
    private final List<NoticeMsg> msgs = new ArrayList<>();

    public NoticeMsgModel(String tag) {
        this.tag = tag;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected NoticeMsg parseMsg(GsonUtil.QuietJson data, MsgEntity base) {
        NoticeMsg msg = new NoticeMsg(base);
        // Missing fields become empty strings, never null.
        msg.title = data.getAsString("title", "");
        msg.content = data.getAsString("content", "");
        msg.link = data.getAsString("link", "");
        return msg;
    }

    @Override
    protected boolean shouldInsert(NoticeMsg msg) {
        // Only a null message is refused.
        return msg != null;
    }

    @Override
    protected synchronized void onMsgReady(NoticeMsg msg) {
        for (int i = 0; i < msgs.size(); i++) {
            // Matching on msgEntityId lets a resent message replace its queued copy in place
            // instead of queuing twice; a queued entry with a null id never matches.
            if (msgs.get(i).msgEntityId != null && msgs.get(i).msgEntityId.equals(msg.msgEntityId)) {
                msgs.set(i, msg);
                return;
            }
        }
        msgs.add(msg);
    }

    /**
     * The messages whose time window holds now.
     */
    @Override
    protected synchronized void queryValidData(int currentScene, GetDataCallback<List<NoticeMsg>> callback) {
        long now = MsgCenter.getInstance().getCurrentTime();
        List<NoticeMsg> valid = new ArrayList<>();
        for (NoticeMsg msg : msgs) {
            // Both bounds are exclusive and in seconds: with startTime 100 and endTime 200, now
            // 150 qualifies, but now 100 or now 200 does not.
            if (msg.startTime < now && now < msg.endTime) {
                valid.add(msg);
            }
        }
        callback.onGetDataComplete(valid);
    }

    @Override
    protected synchronized void onMsgShown(NoticeMsg msg) {
        // The notice is removed before persisting, so the stored list no longer holds it.
        msgs.remove(msg);
        persistAsync();
    }

    @Override
    protected synchronized Pair<String, JsonObject> getPersistData() {
        JsonObject root = new JsonObject();
        root.add("msgs", GsonUtil.gson().toJsonTree(msgs));
        // For tag msg#900000 and cache key K, the key is msg_msg#900000_K.
        return new Pair<>("msg_" + tag + "_" + getCacheKey(), root);
    }
}
