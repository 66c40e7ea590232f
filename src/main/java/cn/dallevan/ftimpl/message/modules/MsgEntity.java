/*
 * Holds the message fields that every category shares; Gson can serialize them through the Expose
 * and SerializedName annotations. Entities sort by priority with the highest first, and they
 * derive a cache key from the account id plus the server and role ids.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.pref.Prefs;

public class MsgEntity implements Comparable {
    public static final String DEFAULT_MSG_ID = "default_msg_id";
    /**
     * 消息id
     */
    @Expose
    @SerializedName("msgId")
    public String msgId = DEFAULT_MSG_ID;
    /**
     * 消息实体id
     */
    @Expose
    @SerializedName("msgEntityId")
    public String msgEntityId;
    /**
     * 模板id
     */
    @Expose
    @SerializedName("templateId")
    public int templateId;
    /**
     * 消息开始展示时间
     */
    @Expose
    @SerializedName("startTime")
    public long startTime;
    /**
     * 消息结束展示时间
     */
    @Expose
    @SerializedName("endTime")
    public long endTime;
    /**
     * 消息延迟展示时间（秒）
     */
    @Expose
    @SerializedName("displayDelayTime")
    public int displayDelayTime;
    @Expose
    @SerializedName("displayTime")
    public int displayTime;
    /**
     * 优先级，值越大越先展示
     */
    @Expose
    @SerializedName("priority")
    public int priority;
    /**
     * 与roleId一起组成缓存key，用来区分不同角色和区服的消息
     */
    @Expose
    @SerializedName("serverId")
    public String serverId;
    @Expose
    @SerializedName("roleId")
    public String roleId;


    /**
     * 需要默认构造器进行反序列化保存消息
     */
    public MsgEntity() {
    }

    /**
     * 需要保存原始数据，但是需要将参数拷贝到子类中
     * 故此处提供拷贝构造函数，在子类中调用
     */
    public MsgEntity(MsgEntity info) {
        copyFrom(info);
    }

    /**
     * Copies all ten fields, taking strings by reference; subclasses use it to take over the base
     * fields parsed from the raw data.
     */
    public <T extends MsgEntity> void copyFrom(T info) {
        msgId = info.msgId;
        msgEntityId = info.msgEntityId;
        templateId = info.templateId;
        startTime = info.startTime;
        endTime = info.endTime;
        displayDelayTime = info.displayDelayTime;
        displayTime = info.displayTime;
        priority = info.priority;
        roleId = info.roleId;
        serverId = info.serverId;
    }

    public static String buildCacheKey(String roleId, String serverId) {
        String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        // Only when both ids are empty is the key the bare account id. Otherwise both ids are
        // appended, and a null id becomes the text null. Example: account A, server S1 and role
        // null give A_S1_null.
        if (TextUtils.isEmpty(serverId) && TextUtils.isEmpty(roleId)) {
            return accountId;
        }
        return accountId
                + "_" + serverId
                + "_" + roleId;

    }

    public String getCacheKey() {
        return buildCacheKey(roleId, serverId);
    }

    /**
     * The order is reversed: this returns 1 when the other entity has the higher priority, so
     * sorting and a PriorityQueue put the highest priority first. Example: this 5 and other 2 give
     * -1.
     */
    public int comparePriority(MsgEntity o) {
        if (o.priority > priority) {
            return 1;
        } else if (o.priority < priority) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for any argument that is not a MsgEntity.
        return comparePriority((MsgEntity) o);
    }
}
