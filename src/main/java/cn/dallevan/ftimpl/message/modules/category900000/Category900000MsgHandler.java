/*
 * Announcement category: the base dialog handling, with tag msg#900000 naming its stored notices.
 */
package cn.dallevan.ftimpl.message.modules.category900000;

import cn.dallevan.ftimpl.message.modules.NoticeMsgHandler;

/**
 * Category 900000: announcements, shown in a dialog.
 */
public class Category900000MsgHandler extends NoticeMsgHandler {
    @Override
    protected String getTag() {
        return "msg#900000";
    }
}
