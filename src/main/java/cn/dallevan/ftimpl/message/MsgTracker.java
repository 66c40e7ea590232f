/*
 * Writes one dallevan_msg stat item per message event and commits it at once. An insert is logged
 * as inserted, or as unparsed when parsing gave no entity; a discard is logged with its reason.
 */
package cn.dallevan.ftimpl.message;

import cn.dallevan.ftimpl.message.model.RawMsg;
import cn.dallevan.ftimpl.message.modules.MsgEntity;
import cn.dallevan.stat.aclog.AcLogFacade;

/**
 * Counts what happens to the messages in the stat log.
 */
public class MsgTracker {
    public static void onMsgInserted(String msgId, int templateId, MsgEntity msg, RawMsg raw) {
        // raw must not be null, since its category id is read; msg may be null and then marks the
        // event unparsed.
        AcLogFacade.createItem("dallevan_msg").add("event", msg == null ? "unparsed" : "inserted")
                .add("msgId", msgId).add("templateId", String.valueOf(templateId))
                .add("categoryId", String.valueOf(raw.categoryId)).commit();
    }

    public static void onMsgDiscarded(RawMsg raw, String reason) {
        AcLogFacade.createItem("dallevan_msg").add("event", "discarded").add("msgId", raw.msgId)
                .add("reason", reason).commit();
    }
}
