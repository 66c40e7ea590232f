/*
 * Delivers new messages by calling the "msg.check" remote task once when listening starts and then
 * once per interval, using a one-shot timer that re-arms itself. A successful response first
 * updates the shared message box info in MsgCenter and then hands its message list to the current
 * listener through forwarder. startListenForNewMsg and unRegisterForNewMsg are synchronized on the
 * instance, and the timer task checks stopped under the same lock. A run that checks after a stop
 * therefore does not re-arm.
 */
package cn.dallevan.ftimpl.message.model.puller;

import cn.dallevan.base.data.RoleInfo;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.message.MsgCenter;
import cn.dallevan.ftimpl.message.model.MsgFetcher;
import cn.dallevan.ftimpl.message.model.RawMsg;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 拉取消息接口
 */
public class MsgPuller implements MsgFetcher.IMsgFetcher {
    private static final String TAG = "msg#MsgPuller";
    private MsgFetcher.OnMsgReceiveListener listener;
    /**
     * Only schedulePull reads this, and only startListenForNewMsg recomputes it, so an interval
     * changed by a later response takes effect at the next start. Example: 30 seconds in the box
     * info gives 30000 ms.
     */
    private long pullIntervalMs = 60000;//默认1分钟

    /**
     * Holds the most recently scheduled run, because each re-arm overwrites it, so cancelPull
     * targets the next pending run.
     */
    private ScheduledFuture pullFuture = null;

    private boolean stopped = false;

    /**
     * 定时拉取的消息加载场景
     */
    private static final int SCENE_PULL = 0;

    /**
     * 消息初始加载场景
     */
    private static final int SCENE_START = 201;


    /**
     * Reads listener at delivery time, so a response that arrives after unRegisterForNewMsg has
     * cleared listener is dropped.
     */
    private MsgFetcher.OnMsgReceiveListener forwarder = new MsgFetcher.OnMsgReceiveListener() {
        @Override
        public void onReceiveNewMsg(List<RawMsg> list) {
            if (listener != null) {
                listener.onReceiveNewMsg(list);
            }
        }
    };

    private void cancelPull() {
        if (pullFuture != null) {
            // false lets a run that is already executing finish; the stopped flag keeps that run
            // from re-arming.
            pullFuture.cancel(false);
        }
    }

    private void requestNewMsg(int scene) {
        LogHelper.d(TAG, "requestForNewMsg msg.check");
        RemoteTask task = new RemoteTask<MsgCheckResponse>("msg.check", MsgCheckResponse.class, new Task.Callback<MsgCheckResponse>() {
            @Override
            public void onSuccess(MsgCheckResponse response) {
                //更新轮询的时间
                MsgCenter.getInstance().updateMsgBoxInfo(response.body.msgBoxInfo);
                // May be null; it is forwarded as is, and only the log counts it as zero.
                List<RawMsg> msgs = response.body.msgs;
                LogHelper.d(TAG, "response new msg success:" + (msgs != null ? msgs.size() : 0));
                forwarder.onReceiveNewMsg(msgs);
            }

            @Override
            public void onFailed(MsgCheckResponse response) {
                // A failure is only logged and nothing retries; the next attempt is the next
                // scheduled pull.
                int code = response.stateCode();
                LogHelper.w(TAG, "response new msg failed:" + response.message() + ", code:" + code);
            }
        });
        // Token and role are read from persisted storage on every request, so a role switch
        // applies from the next pull on.
        String token = PersistStore.get("ft_token", null);
        RoleInfo roleInfo = PersistStore.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;

        if (roleInfo != null) {
            serverId = roleInfo.getServerId();
            roleId = roleInfo.getRoleId();
        }
        SDKParams params = new SDKParams();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("scene", scene);

        task.setParams(params);
        LogHelper.d(TAG, "send request serverId:" +serverId+", roleId:"+roleId);
        task.run();
    }

    private void schedulePull() {
        pullFuture = TaskExecutor.scheduleTask(pullIntervalMs, new Runnable() {
            @Override
            public void run() {
                requestNewMsg(SCENE_PULL);
                LogHelper.d(TAG, "schedulePullForNewMsg schedule for next pulling? ".concat(String.valueOf(listener != null)));
                synchronized (MsgPuller.this) {
                    // Checked under the same monitor as the synchronized start and stop methods,
                    // so a stop that ran first prevents this re-arm.
                    if (!stopped) schedulePull();
                }
            }
        });
    }

    @Override
    public void requestImmediatelyForNewMsg() {
        requestNewMsg(SCENE_PULL);
    }

    @Override
    public synchronized void startListenForNewMsg(MsgFetcher.OnMsgReceiveListener fetcherListener) {
        LogHelper.d(TAG, "startListenForNewMsg");
        listener = fetcherListener;
        pullIntervalMs = MsgCenter.getInstance().getMsgBoxInfo().getPullIntervalSeconds()*1000;
        // No interval means the default one, so the pull never re-arms at once.
        if (pullIntervalMs <= 0) {
            pullIntervalMs = 60000;
        }
        // A second start replaces the running pull loop instead of adding one.
        cancelPull();
        requestNewMsg(SCENE_START);
        schedulePull();
        // Reset last but still inside the lock, so the first timer run cannot read the old true
        // value before this method returns.
        stopped=false;
    }

    @Override
    public synchronized void unRegisterForNewMsg(MsgFetcher.OnMsgReceiveListener fetcherListener) {
        stopped=true;
        listener = null;
        cancelPull();
    }
}
