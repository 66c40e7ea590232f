/*
 * Parsed notice. NoticeMsgModel fills title, content and link with empty strings when they are
 * absent, and the constructor carries over the base entity's fields.
 */
package cn.dallevan.ftimpl.message.modules;

import com.google.gson.annotations.Expose;

/**
 * A message to show: title, content and an optional link.
 */
public class NoticeMsg extends MsgEntity {
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String link;

    public NoticeMsg(MsgEntity base) {
        super(base);
    }
}
