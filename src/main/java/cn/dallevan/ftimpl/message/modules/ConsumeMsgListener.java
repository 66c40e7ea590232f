/*
 * Every showMsgUI here calls it once per message, even when nothing is shown.
 */
package cn.dallevan.ftimpl.message.modules;

/**
 * Told when a shown message is done with, so the next one may show.
 */
public interface ConsumeMsgListener {
    void onMsgConsumed();
}
