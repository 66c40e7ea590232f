/*
 * Runs the XDataSdk calls from its own message handlers, in message order, and gates them by the
 * SDK lifecycle. The states cycle NotInit → Initing → Initted → Destroying → NotInit. MSG_INIT
 * starts initialization, and init then posts the private MSG_INIT_SUCCESS or MSG_INIT_FAILED,
 * which decides whether the machine reaches InittedState or falls back to NotInitState.
 * MSG_ON_DESTROY is carried into DestroyingState, where onDestroy posts MSG_DESTROY_COMPLETE to
 * return to NotInitState. In every state except InittedState, messages the state does not act on
 * are deferred rather than dropped. The set of committed event names is the only mutable state the
 * helper methods share, and it is emptied on destroy.
 */
package com.torbenix.unisdk.jf;

import android.os.Message;

import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;

import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.jf.statemachine.State;
import com.torbenix.unisdk.jf.statemachine.StateMachine;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * 数商的状态机
 *
 */
public class XDataStateMachine extends StateMachine {

    private static final String TAG = "xdata#XDataStateMachine";

    /**
     * Holds names of events whose SDK commit did not throw since the last destroy. Every such
     * commit adds its name, not only once-only ones, so an only-once event is skipped even if the
     * same name was first sent as a normal event. It is used only from the state handlers.
     */
    private Set<String> mCommittedXDataMsgSet = new HashSet<>();

    protected XDataStateMachine(String name) {
        super(name);
        // All four states are registered here, before XDataEngine starts the machine. NotInitState
        // is where the machine begins and where it returns after a failed init or a finished
        // destroy.
        addState(mNotInitState);
        addState(mInitingState);
        addState(mInitedState);
        addState(mDestroyingState);
        setInitialState(mNotInitState);
    }

    /**
     * 上报数据中心数据负载
     */
    public static final int MSG_COMMIT_EVENT = 0x6;
    /**
     * 开始初始化
     */
    public static final int MSG_INIT = 0x1;
    /**
     * onResume回调
     */
    public static final int MSG_ON_RESUME = 0x2;
    /**
     * onPause回调
     */
    public static final int MSG_ON_PAUSE  = 0x3;
    /**
     * onDestroy回调
     */
    public static final int MSG_ON_DESTROY = 0x4;
    /**
     * onUpdate回调
     */
    public static final int MSG_ON_UPDATE = 0x5;

    /**
     * onUpdateConfig回调
     */
    public static final int MSG_ON_UPDATE_CONFIG = 0x8;

    /**
     * 开始初始化服务
     */
    public static final int MSG_START_SERVICE = 0x7;

    /**
     * The three private codes are posted only by the machine itself, from init and onDestroy. They
     * are distinct from the public codes 0x1 to 0x8.
     */
    private static final int MSG_INIT_SUCCESS = 0x65;

    private static final int MSG_INIT_FAILED = 0x66;

    private static final int MSG_DESTROY_COMPLETE = 0x67;


    /**
     * 传递事件内容
     */
    public static final String KEY_EVENT_MSG = "event";
    /**
     * 事件参数
     */
    public static final String KEY_EVENT_PARAM = "param";

    /**
     * 是否只上报一次
     */
    public static final String KEY_ONLY_ONCE = "isOnlyOnce";
    /**
     * 是否立即上报
     */
    public static final String KEY_UPLOAD_NOW = "isUploadNow";

    /**
     * 初始化数商所需数据
     */
    public static final String KEY_EVENT_INIT_PARAM = "initParam";
    /**
     * 初始化数商所需配置数据
     */
    public static final String KEY_EVENT_INIT_CONFIG = "initConfig";

    /**
     * Field initializers run before the constructor body, so addState receives these instances
     * non-null even though the fields are declared after the constructor.
     */
    private NotInitState mNotInitState = new NotInitState();
    private InitingState mInitingState = new InitingState();
    private InittedState mInitedState = new InittedState();
    private DestroyingState mDestroyingState = new DestroyingState();

    /**
     * 数商的状态机，表示未初始化的状态
     */
    public class NotInitState extends  State{

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;
            switch (msg.what){
                case MSG_INIT:
                    // MSG_INIT is deferred before the transition, so that InitingState receives it
                    // and does the actual init work.
                    deferMessage(msg);
                    transitionTo(mInitingState);
                    ret = true;

                    break;
                default:

                    // Every other message waits for initialization; ret stays false for these.
                    deferMessage(msg);
                    break;
            }
            return ret;
        }

        @Override
        public void enter() {
            LogUtil.i(TAG + "NotInitState enter >>");
        }

        @Override
        public void exit() {
            LogUtil.i(TAG + "NotInitState exit >>");
        }
    }

    /**
     * 已进入Initing状态的状态机，正在初始化
     */
    public class InitingState extends State{

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;
            switch(msg.what){
                case MSG_INIT:
                    AgaConfig initConfig;
                    InitParam initParam;
                    // XDataEngine.init always sends a map, so the empty InitParam and AgaConfig
                    // are used only for a MSG_INIT with no object. Null values inside a map are
                    // passed on unchanged.
                    if(msg.obj != null){
                        Map<String, ? extends Object> msgContent = (Map<String,Object>) msg.obj;
                        initParam = (InitParam) msgContent.get(KEY_EVENT_INIT_PARAM);
                        initConfig = (AgaConfig) msgContent.get(KEY_EVENT_INIT_CONFIG);
                    }else
                    {
                        initParam = new InitParam();
                        initConfig = new AgaConfig();
                    }
                    // init reports its outcome by posting MSG_INIT_SUCCESS or MSG_INIT_FAILED,
                    // which this state handles next; the state does not change here.
                    init(initParam,initConfig);
                    ret = true;
                    break;
                case MSG_INIT_SUCCESS:
                    transitionTo(mInitedState);
                    ret = true;
                    break;
                case MSG_INIT_FAILED:
                    // After a failure, every message is again deferred until another MSG_INIT
                    // arrives.
                    transitionTo(mNotInitState);
                    ret = true;
                    break;
                default:
                    ret =false;
                    // Commits, lifecycle calls and service start wait here until the init outcome
                    // is known.
                    deferMessage(msg);
            }
            return ret;
        }

        @Override
        public void enter() {
            LogUtil.i(TAG+"InitingState enter >>");
        }

        @Override
        public void exit() {
            LogUtil.i(TAG + "InitingState exit >>");
        }
    }

    public class InittedState extends State{
        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;
            switch (msg.what){
                case MSG_COMMIT_EVENT://上报事件处理
                    // These casts rely on the map from XDataEngine.getEventParam: the flags are
                    // always stored as Boolean, so unboxing succeeds, while param may be null.
                    Map<String,Object> msgContent = (Map<String, Object>) msg.obj;
                    String event = String.valueOf(msgContent.get(KEY_EVENT_MSG));
                    boolean isOnlyOnce = (boolean) msgContent.get(KEY_ONLY_ONCE);
                    boolean isUploadNow = (boolean) msgContent.get(KEY_UPLOAD_NOW);
                    Map<String,Object> param = (Map<String, Object>) msgContent.get(KEY_EVENT_PARAM);
                    commitEvent(event,param,isOnlyOnce, isUploadNow);
                    ret = true;
                    break;
                case MSG_ON_RESUME://resume数商事件处理
                    onResume();
                    ret = true;
                    break;
                case MSG_ON_PAUSE://pause数商事件处理
                    onPause();
                    ret = true;
                    break;
                case MSG_ON_DESTROY://destroy数商事件处理
                    // Destroy does not run here. The message is deferred so that DestroyingState
                    // runs onDestroy when it receives it.
                    deferMessage(msg);
                    transitionTo(mDestroyingState);
                    ret = true;
                    break;
                case MSG_ON_UPDATE://update数商事件处理
                    InitParam updateParam;
                    // A null update object still reaches the SDK, as an empty InitParam.
                    if(msg.obj != null)
                    {
                        updateParam = (InitParam) msg.obj;
                    }else
                    {
                        updateParam = new InitParam();
                    }
                    updateXDataParam(updateParam);
                    ret = true;
                    break;
                case MSG_ON_UPDATE_CONFIG:
                    // Unlike MSG_ON_UPDATE, a null config is not replaced by a default: the call
                    // is skipped and only an error is logged. Exceptions from updateConfig are
                    // caught and logged.
                    if(msg.obj != null){
                        AgaConfig updateConfig = (AgaConfig) msg.obj;
                        try{
                            XDataSdk.getInstance().updateConfig(updateConfig);
                        }catch(Exception e){
                            e.printStackTrace();
                            LogUtil.e(TAG, "MSG_ON_UPDATE_CONFIG failed:"+e.getMessage());
                        }
                    }else{
                        LogUtil.e(TAG, "MSG_ON_UPDATE_CONFIG failed, msg.obj is null");
                    }
                    ret = true;
                    break;
                case MSG_START_SERVICE:
                    AgaConfig initConfig;
                    // XDataEngine.startService always wraps the config in a map, so the new
                    // AgaConfig is used only when a message carries no object.
                    if(msg.obj != null){
                        Map<String, ? extends Object> msgContentInit = (Map<String,Object>) msg.obj;
                        initConfig = (AgaConfig) msgContentInit.get(KEY_EVENT_INIT_CONFIG);
                    }else
                    {
                        initConfig = new AgaConfig();
                    }
                    XDataSdk.getInstance().startService(initConfig);
                    ret = true;
                    break;
                default:
                    // Any other message, such as a repeated MSG_INIT, is neither handled nor
                    // deferred here.
                    ret = false;
            }
            return ret;
        }

        @Override
        public void enter() {
            LogUtil.i(TAG+"InittedState enter >>");
        }

        @Override
        public void exit() {
            LogUtil.i(TAG + "InittedState exit >>");
        }
    }

    /**
     * Waits for MSG_DESTROY_COMPLETE. Any other message is deferred to the state that follows.
     */
    public class DestroyingState extends State{

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;
            switch (msg.what){
                case MSG_ON_DESTROY:
                    // onDestroy posts MSG_DESTROY_COMPLETE, which the next case handles to return
                    // to NotInitState.
                    onDestroy();
                    ret = true;
                    break;
                case MSG_DESTROY_COMPLETE:
                    transitionTo(mNotInitState);
                    ret = true;
                    break;
                default:
                    // Messages arriving during destroy are deferred and counted as handled. Once
                    // the machine is back in NotInitState, they stay deferred until a new MSG_INIT
                    // arrives.
                    deferMessage(msg);
                    ret = true;
            }
            return ret;
        }

        @Override
        public void enter() {
            LogUtil.i(TAG + " DestroyingState enter >>");
        }

        @Override
        public void exit() {
            LogUtil.i(TAG + "DestroyingState exit >>");
        }
    }

    /**
     * 上报数据到数商
     * @param event:事件内容
     * @param param:参数
     * @param isOnlyOnce {@code true}只上报一次，{@code false}可以多次上报
     * @param isUploadNow 是否立刻上传
     */
    private void commitEvent(final String event, final Map<String, ? extends Object> param,boolean isOnlyOnce, boolean isUploadNow){
        // The check uses the event name alone, not its parameters. For example, sending once-only
        // event x twice reports it once, and a third try after a destroy reports it again.
        if (isOnlyOnce && mCommittedXDataMsgSet.contains(event)) {
            LogUtil.i(TAG + " >> commitEvent ignored, is only once msg : " + event);
        } else {
            StringBuilder sb = new StringBuilder();
            if(param != null){
                // Parameters are rendered only for the log, as k=v pairs each followed by a comma;
                // for example, {a=1} logs as a=1,.
                for (String k : param.keySet()) {
                    String v = String.valueOf(param.get(k));
                    sb.append(k).append("=").append(v).append(",");
                }
            }
            LogUtil.i( TAG + " >> commitEvent: " + event + ", params: " + sb.toString());
            try {
                //实时上报事件
                if (isUploadNow)
                {
                    XDataSdk.getInstance().commitEventSync(event, param);
                } else {
                    XDataSdk.getInstance().commitEvent(event, param);
                }
                // The name is recorded only after the SDK call returns without an exception, so a
                // failed only-once event can be tried again.
                mCommittedXDataMsgSet.add(event);
            } catch (Exception e) {
                LogUtil.e(TAG , " >> commitEvent failed: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数商SDK
     * @param initParam 初始参数
     */
    private void init(InitParam initParam,AgaConfig initConfig) {
        //设置数商的日志
        XDataSdk.getInstance().setDebugMode(false);
        LogUtil.i(TAG + " >> onCreate: " + initParam2String(initParam));
        try{
            // Both outcomes are posted as messages rather than handled by a direct transition, so
            // InitingState chooses the next state. Any exception from onCreate leads to
            // MSG_INIT_FAILED.
            XDataSdk.getInstance().onCreate(initParam, initConfig);
            sendMessage(obtainMessage(MSG_INIT_SUCCESS));
            LogUtil.i(TAG + " >> initServer finish");

        }catch (Exception exception){
            exception.printStackTrace();
            sendMessage(obtainMessage(MSG_INIT_FAILED));
        }

    }

    private String initParam2String(InitParam initParam) {
        if (initParam == null) {
            // A null InitParam gives null, which the log line prints as the text null.
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("InitParam")
                    .append("> appId:").append(initParam.appId)
                    .append(", channelId:").append(initParam.channelId)
                    .append(", subChannelId:").append(initParam.subChannelId)
                    .append(", si:").append(initParam.si)
                    .append(", sdkVer:").append(initParam.sdkVer)
                    .append(", bizSrc:").append(initParam.bizSrc)
                    .append(", accountId:").append(initParam.accountId)
                    .append(", chUserType:").append(initParam.chUserType)
                    .append(", chuid:").append(initParam.chuid)
                    .append(", accountId:").append(initParam.accountId)
                    .append(", gameId:").append(initParam.gameId)
                    .append(", serverId:").append(initParam.serverId)
                    .append(", serverName:").append(initParam.serverName)
                    .append(", roleId:").append(initParam.roleId)
                    .append(", roleName:").append(initParam.roleName)
                    .append(", roleLevel:").append(initParam.roleLevel);
            return sb.toString();
        }
    }

    /**
     * 调用数据中心的onDestroy方法
     */
    private void onDestroy() {
        // The committed set is cleared after the SDK destroy, so only-once events can be sent
        // again after the next init.
        XDataSdk.getInstance().onDestroy();

        //清空列表
        mCommittedXDataMsgSet.clear();

        sendMessage(obtainMessage(MSG_DESTROY_COMPLETE));
        LogUtil.i(TAG + " >> onDestroy finish");
    }

    /**
     * 调用数据中心OnPause方法
     */
    private void onPause() {
        // Called only from InittedState's MSG_ON_PAUSE case; nothing here catches an exception
        // from the SDK.
        XDataSdk.getInstance().onPause();
        LogUtil.i(TAG + " >> onPause finish");
    }

    /**
     * 调用数据中心OnResume方法
     */
    private void onResume() {
        XDataSdk.getInstance().onResume();
        LogUtil.i(TAG + " >> onResume finish");
    }

    /**
     * 更新参数
     * @param xDataParam
     */
    private void updateXDataParam(
            InitParam xDataParam) {
        // 调用数据中心更新用户信息
        LogUtil.i(TAG + " >> updateXDataParam: " + initParam2String(xDataParam));
        try {
            // Only XDataException is caught and logged; the machine stays in InittedState after
            // it.
            XDataSdk.getInstance().onUpdate(xDataParam);
        } catch (XDataException e) {
            LogUtil.e(TAG , " >> updateXDataParam failed: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
