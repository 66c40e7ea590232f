/*
 * Exposes one process-wide singleton that turns SDK calls into messages for an XDataStateMachine.
 * These calls cover events, lifecycle callbacks, role updates and configuration. No public method
 * calls the XDataSdk directly: each builds a Message and sends it, often with a HashMap keyed by
 * the machine's KEY_ constants. The machine runs these messages one after another in the order
 * they were sent. It is started in the constructor, so messages may be sent at any time, and those
 * sent before initialization completes are deferred by the machine rather than dropped. JSONObject
 * parameters are flattened into maps here, so the worker only ever sees Map parameters.
 */
package com.torbenix.unisdk.jf;

import android.os.Message;

import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.InitParam;

import com.torbenix.fenvevio.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class XDataEngine {
    private static final String TAG = "xdata";

    /**
     * 数商Engine单例
     */
    private static final XDataEngine engine = new XDataEngine();

    /**
     * 工作线程状态机
     */
    private XDataStateMachine mXDataStateMachine = new XDataStateMachine(TAG);

    /**
     * 私有构造
     */
    private XDataEngine(){
        // Starting the machine here lets the singleton accept messages as soon as the class loads.
        // Until MSG_INIT arrives, the machine sits in NotInitState and defers every message.
        mXDataStateMachine.start();
    }

    /**
     * sdk内部调用，上报数商内部事件
     * @param event 事件标识
     *
     */
    private void commitEvent(String event){

        commitEvent(event,null, false, false);

    }


    /**
     * sdk内部调用，上报数商内部事件
     * @param event 事件标识
     * @param param 事件参数
     * @param isOnlyOnce 是否只上报一次
     * @param isUploadNow true：立刻上传  ， false：普通上传
     */
    private void commitEvent(String event, Map<String, ? extends Object> param, boolean isOnlyOnce, boolean isUploadNow) {
        // The event name, both flags and the param map are packed under the KEY_ constants that
        // InittedState reads back. getEventParam throws RuntimeException for a null event, so that
        // failure happens on the caller's thread, not on the worker.
        Map<String, Object> msgContent = getEventParam(event, param,isOnlyOnce,isUploadNow);
        Message xdataMsg = mXDataStateMachine.obtainMessage(XDataStateMachine.MSG_COMMIT_EVENT);
        xdataMsg.obj = msgContent;
        // Only the map reference travels with the message, and param itself is stored without a
        // copy, so later edits by the caller can change what is reported.
        mXDataStateMachine.sendMessage(xdataMsg);

    }


    /**
     * sdk内部调用，上报一次只上报一次的事件
     * @param event
     */
    private  void commitOnceEvent(String event) {

        // With the only-once flag, the machine skips this event if the same name was already
        // committed without error since the last destroy.
        commitEvent(event,null, true, false);

    }
    /**
     * 根据用户的数据，组装给状态机使用的数据格式
     * @param event
     * @param param
     * @param isOnlyOnce
     * @param isUploadNow 是否立刻上传
     * @return
     */
    private Map<String, Object> getEventParam(final String event, final Map<String, ? extends Object> param,
                                              final boolean isOnlyOnce,
                                              final boolean isUploadNow) {
        if (event == null) {
            throw new RuntimeException("event key should not be null!");
        }
        Map<String,Object> msgContent = new HashMap<>();
        msgContent.put(XDataStateMachine.KEY_EVENT_MSG, event);
        msgContent.put(XDataStateMachine.KEY_ONLY_ONCE, isOnlyOnce);
        msgContent.put(XDataStateMachine.KEY_UPLOAD_NOW, isUploadNow);
        // param may be null; it is passed through as is, and the machine then logs no parameters.
        msgContent.put(XDataStateMachine.KEY_EVENT_PARAM, param);
        return msgContent;
    }

    public static XDataEngine getInstance(){
        return engine;
    }
    public void commitEvent(String event, Map<String, ? extends Object> param) {
        commitEvent(event,param,false,false);
    }
    private static String replaceBlank(String str)
    {
        String dest = "";
        if (str != null)
        {
            // \s* matches any whitespace run and also the empty string, which replaces with
            // nothing, so every whitespace character is removed. For example, "Red  Fox\n" becomes
            // "RedFox", and a null input yields an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    public void commitEvent(String event,JSONObject extParam) {
        Map<String,Object> map = new HashMap<>();
        if (extParam != null){
            // Events whose name starts with sdk.role are role reports: only the listed role fields
            // are kept and other keys in extParam are dropped. Because startsWith is called on
            // event, a non-null extParam needs a non-null event.
            if (event.startsWith("sdk.role")){
                //处理角色信息
                String server_id = extParam.optString("server_id","1");
                // optString without a default gives an empty string for a missing key, while
                // server_id and player_level fall back to "1".
                String server_name = extParam.optString("server_name");
                String player_id = extParam.optString("player_id");
                String player_name = extParam.optString("player_name", "");
                player_name =replaceBlank(player_name);
                String player_lv = extParam.optString("player_level", "1");
                String uid = extParam.optString("uid","");
                //设置角色信息
                map.put("roleId", player_id);
                map.put("roleName", player_name);
                map.put("serverId", server_id);
                map.put("serverName", server_name);
                map.put("roleLevel", player_lv);
                // The same role data also goes to the SDK as an InitParam. uid, which the event
                // map does not carry, becomes accountId.
                InitParam initParam = new InitParam();
                initParam.serverId = server_id;
                initParam.serverName = server_name;
                initParam.roleId = player_id;
                initParam.roleName = player_name;
                initParam.roleLevel = player_lv;
                initParam.accountId = uid;
                // onUpdate is queued before the commitEvent below, so the worker applies the new
                // role data to the SDK before it reports this role event.
                onUpdate(initParam);

            }else {
                //其他自定义事件
                Iterator<String> keys = extParam.keys();
                // Every top-level key is copied as is; nested JSON values stay as JSONObject or
                // JSONArray in the map.
                while (keys.hasNext()){
                    String key = keys.next();
                    map.put(key,extParam.opt(key));
                }
            }
        }

        // A null extParam still reports the event, with an empty map.
        commitEvent(event,map);
    }

    /**
     * 实时上报事件
     * @param event
     * @param param
     */
    public void commitEventToServer(String event, Map<String, ? extends Object> param){
        // isUploadNow set to true makes the machine call commitEventSync instead of commitEvent.
        commitEvent(event,param,false,true);
    }

    /**
     * 实时上报事件
     * @param event
     * @param param
     */
    public void commitEventToServer(String event, JSONObject param){
        Map<String,Object> map = new HashMap<>();
        // This flattens keys like the general branch above, with no sdk.role handling; a null
        // param gives an empty map.
        if (param != null){
            //其他自定义事件
            Iterator<String> keys = param.keys();
            while (keys.hasNext()){
                String key = keys.next();
                map.put(key,param.opt(key));
            }
        }
        commitEventToServer(event,map);
    }
    public void init(InitParam initParam, AgaConfig initConfig){
        Map<String,Object> map = new HashMap<>();
        // The map itself is never null, but either value in it may be, and both are passed to the
        // SDK unchanged.
        map.put(XDataStateMachine.KEY_EVENT_INIT_PARAM,initParam);
        map.put(XDataStateMachine.KEY_EVENT_INIT_CONFIG,initConfig);
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_INIT,map);
    }

    public void onDestroy(){
        LogUtil.i("xdata >> onDestroy call begin");
        // Destroy is acted on only once the machine is initialized; sent earlier, it is deferred
        // with the other messages.
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_ON_DESTROY);
    }

    public void onPause(){
        LogUtil.i("xdata >> onPause call begin");
        // Pause and resume reach the SDK only in InittedState; until then they are deferred.
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_ON_PAUSE);

    }
    public void onResume(){
        LogUtil.i("xdata >> onResume call begin");
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_ON_RESUME);
    }
    public void onUpdate(InitParam param){
        LogUtil.i("xdata >> onUpdate call begin");
        // The InitParam is the message object itself; a null param is replaced by an empty
        // InitParam on the worker.
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_ON_UPDATE, param);
    }

    public  void onUpdateConfig(AgaConfig agaConfig){
        LogUtil.i("xdata >> onUpdateConfig call begin");
        // A null config is only logged as an error by the worker, and no update is made.
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_ON_UPDATE_CONFIG, agaConfig);
    }

    /**
     * 开启数商服务
     */
    public void startService(AgaConfig initConfig){
        Map<String,Object> map = new HashMap<>();
        map.put(XDataStateMachine.KEY_EVENT_INIT_CONFIG,initConfig);
        // Handled only in InittedState, so a call made before initialization succeeds waits until
        // it does.
        mXDataStateMachine.sendMessage(XDataStateMachine.MSG_START_SERVICE,map);
    }
}
