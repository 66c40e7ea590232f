/*
 * Red-dot category. Instead of showing anything, each message adds one to a process-wide count
 * keyed by its title. getRedDotCount reads that count and gives 0 for a name never counted.
 */
package cn.dallevan.ftimpl.message.modules.reddot;

import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.NoticeMsg;
import cn.dallevan.ftimpl.message.modules.NoticeMsgHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Category 101000: red dots. A message shows nothing itself; it adds one to the red dot named by
 * its title, which the game's UI reads.
 */
public class RedDotMsgHandler extends NoticeMsgHandler {
    private static final Map<String, Integer> RED_DOTS = new ConcurrentHashMap<>();

    public static int getRedDotCount(String name) {
        Integer count = RED_DOTS.get(name);
        return count == null ? 0 : count;
    }

    @Override
    protected String getTag() {
        return "msg#RedDot";
    }

    @Override
    protected boolean showMsgUI(NoticeMsg msg, ConsumeMsgListener listener) {
        // Two messages with the same title give a count of 2; the message is consumed at once
        // because nothing is shown.
        RED_DOTS.put(msg.title, getRedDotCount(msg.title) + 1);
        listener.onMsgConsumed();
        return true;
    }
}
