/*
 * Server message carrying the category id MsgCenter groups by and its content string; the
 * MsgEntity base holds the fields shared with parsed messages.
 */
package cn.dallevan.ftimpl.message.model;

import cn.dallevan.ftimpl.message.modules.MsgEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message as the server sends it: its category and its content, a Base64 JSON object.
 */
public class RawMsg extends MsgEntity {
    @Expose
    @SerializedName("categoryId")
    public int categoryId;
    @Expose
    @SerializedName("content")
    public String content;
}
