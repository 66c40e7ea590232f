/*
 * Notice handler for unknown categories; only its tag differs from the base, and that tag also
 * names its stored messages.
 */
package cn.dallevan.ftimpl.message.modules;

/**
 * Messages of a category this SDK does not know show as plain notices.
 */
public class DefaultMsgHandler extends NoticeMsgHandler {
    @Override
    protected String getTag() {
        return "msg#DefaultMsgHandler";
    }
}
