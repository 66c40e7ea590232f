/*
 * Link notices use the base dialog unchanged; its view button appears only when the link is
 * non-empty.
 */
package cn.dallevan.ftimpl.message.modules.category902000;

import cn.dallevan.ftimpl.message.modules.NoticeMsgHandler;

/**
 * Category 902000: activity notices with a link, shown in a dialog whose button opens it.
 */
public class Category902000MsgHandler extends NoticeMsgHandler {
    @Override
    protected String getTag() {
        return "msg#902000";
    }
}
