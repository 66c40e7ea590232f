/*
 * Base for per-category message models. It turns raw messages into typed entities, hands them to
 * the subclass, and writes the subclass's persisted snapshot on a background IO task. insertMsgs
 * decodes each message's content from Base64, parses it as JSON, and lets parseMsg build the typed
 * entity from a MsgEntity copy of the raw fields. Accepted entities go to onMsgReady and the
 * tracker, and one persist follows the whole batch. Through getPersistData a subclass decides what
 * is saved, and through queryValidData what is currently valid.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import cn.dallevan.base.data.RoleInfo;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.message.MsgTracker;
import cn.dallevan.ftimpl.message.model.RawMsg;

import java.util.List;

/**
 * 消息处理模块模型工具类
 * 包括消息解析、本地存储、延迟时间重置等
 * @param <T> 消息数据类
 */
public abstract class FTMsgModel<T extends MsgEntity> {
    public interface GetDataCallback<D> {
        void onGetDataComplete(D data);
    }

    /**
     * The default completes at once with true. An override that loads data asynchronously must
     * call returnResult, because MsgHandler holds all message work until it does.
     */
    protected void init(AsyncResult<Boolean> result) {
        if (result != null) {
            result.returnResult(true);
        }
    }

    protected abstract String getTag();

    private static final String SERVER_ID_KEY = "serverId";
    private static final String ROLE_ID_KEY = "roleId";

    /**
     * Either value is null when no role has been persisted.
     */
    private Pair<String, String> loadRoleData() {
        RoleInfo roleInfo = PersistStore.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if (roleInfo != null) {
            serverId = roleInfo.getServerId();
            roleId = roleInfo.getRoleId();
        }
        return new Pair<>(serverId, roleId);
    }

    /**
     * 插入所有拉取到的消息，由shouldInsert判断是否插入
     */
    public void insertMsgs(List<RawMsg> newRawMsgs) {
        for (RawMsg rawMsg:newRawMsgs){
            MsgEntity base=new MsgEntity(rawMsg);
            // Stays null when the content is empty, cannot be decoded or does not parse as JSON.
            // Such a message still reaches shouldInsert, and the default there accepts it.
            T msg=null;
            String content=null;
            if (!TextUtils.isEmpty(rawMsg.content)){
                try {
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    content=new String(Base64.decode(rawMsg.content,Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.w(getTag(), "base64 decode error:"+e.getMessage()+", content:"+rawMsg.content);
                }
                if (!TextUtils.isEmpty(content)) {
                    GsonUtil.QuietJson data = GsonUtil.toQuietJson(content);
                    if (data != null) {
                        msg=parseMsg(data, base);
                    }
                }
            }
            if (shouldInsert(msg)){
                onMsgReady(msg);
                MsgTracker.onMsgInserted(rawMsg.msgId,rawMsg.templateId,msg,rawMsg);
            }

        }
        // Runs once per batch, after every message has passed through onMsgReady, so one snapshot
        // covers the whole batch.
        persistAsync();
        LogHelper.d(getTag(), "insertData finish! "+newRawMsgs.size());
    }

    protected boolean shouldInsert(T msg) {
        return true;
    }

    protected void persistAsync() {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                Pair<String, JsonObject> cacheObj = getPersistData();
                // Also exits when the key is empty or the JSON is missing, so the default
                // getPersistData, which returns null, never writes anything.
                if (cacheObj == null || TextUtils.isEmpty(cacheObj.first) || (cacheObj.second == null)) {
                    LogHelper.w(getTag(), "triggerPersistAsync exit for cacheObj is null:" + cacheObj);
                    return;
                }
                String cacheLocation = cacheObj.first;
                JsonObject root = cacheObj.second;
                Prefs.RESERVERD.getEditor().putString(cacheLocation, root.toString()).apply();
            }
        });
    }

    /**
     * 某条消息解析完成后回调
     * @param msg 回调的消息
     */
    protected abstract void onMsgReady(T msg);

    /**
     * 延迟消息到时后重置延迟时间
     * @param entity 消息
     */
    public void resetDelayTime(T entity) {
        LogHelper.d(getTag(), "updateMsgDelayTimeout:" + entity.msgEntityId);
        // Zero puts the entity on the instant side of MsgHandler's split, which treats only
        // positive values as delayed.
        entity.displayDelayTime = 0;
        persistAsync();
    }

    protected String getCacheKey() {
        Pair<String, String> pair = loadRoleData();
        String serverId = pair.first;
        String roleId = pair.second;
        // Built from the persisted role on each call, so the key follows role switches.
        return RawMsg.buildCacheKey(roleId, serverId);
    }

    protected abstract T parseMsg(GsonUtil.QuietJson data, MsgEntity base);

    protected abstract void queryValidData(int currentScene, GetDataCallback<List<T>> callback);

    /**
     * 消息已展示或已过期时回调
     * @param data 消息数据
     */
    protected abstract void onMsgShown(T data);


    /**
     * 获取持久化数据，默认不需要保存
     * @return json，null代表不需要持久化
     */
    protected  Pair<String, JsonObject> getPersistData(){
        return null;
    }

}
