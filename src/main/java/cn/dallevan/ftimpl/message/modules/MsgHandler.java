/*
 * Drives the display of one message category. Each raw batch is filtered to its time window,
 * stored through the model, and then reloaded as the valid messages for the current scene. A valid
 * message with a positive display delay gets a timer and joins the queue when the timer fires. The
 * others go straight into a priority queue, shown one message at a time on the UI thread. All
 * message work waits until the model's init completes, and a scene change reloads the valid
 * messages for the new scene.
 */
package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.message.MsgCenter;
import cn.dallevan.ftimpl.message.MsgTracker;
import cn.dallevan.ftimpl.message.model.RawMsg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public abstract class MsgHandler<T extends MsgEntity> implements MsgSceneCtrl.OnSceneChangeListener {
    protected FTMsgModel<T> model;

    protected abstract String getTag();

    private boolean moduleInited = false;
    /**
     * Callbacks waiting for init. Being a HashSet, it runs them in no fixed order once init
     * completes.
     */
    private Set<ModuleInitCallback> initCallbacks = new HashSet<>();

    public void onDelayMsgTimeout(T msgData) {
        LogHelper.d(getTag(), "onDelayMsgTimeout, msgEntity:" + msgData.msgEntityId);
        // Reset before queuing, so a later reload treats this entity as instant.
        model.resetDelayTime(msgData);//重置延迟时间
        synchronized (instantQueue) {
            instantQueue.offer(msgData);
        }
        notifyNextInstantMsg();
    }

    private void runAfterInit(ModuleInitCallback callback) {
        LogHelper.d(getTag(), "checkInit, mHasModuleInit:" + moduleInited);
        // The check and the add happen under the lock that init's callback takes to set
        // moduleInited. A callback is therefore either queued before the flag flips and drained
        // there, or run here on the caller's thread.
        synchronized (initCallbacks) {
            if (!moduleInited) {
                initCallbacks.add(callback);
                return;
            }
        }
        callback.onInitComplete();
    }

    public void handleMsg(final List<RawMsg> msgs) {
        int size = msgs != null ? msgs.size() : 0;
        LogHelper.d(getTag(), "handleMsg, msg size:" + size);
        // An empty or null batch returns before waiting for init, so nothing is queued for it.
        if (size == 0) {
            return;
        }
        runAfterInit(new ModuleInitCallback() {
            @Override
            public void onInitComplete() {
                LogHelper.d(getTag(), "handleMsg onInitComplete, msg size:" + size);
                List<RawMsg> handledMsg = filterExpired(msgs);
                LogHelper.d(getTag(), "handleMsg onInitComplete after filter msg size:" + handledMsg.size());
                //将所有消息加入缓存
                LogHelper.d(getTag(), "insertData to local msg size:" + handledMsg.size());
                model.insertMsgs(handledMsg);
                //加载新的消息，并检测是否可以展示
                loadMsgForScene(MsgCenter.getInstance().getCurrentScene());
            }
        });
    }

    private void loadMsgForScene(int currentScene) {
        LogHelper.d(getTag(), "handleMsgOfCurrentScene currentScene:" + currentScene);
        model.queryValidData(currentScene, new FTMsgModel.GetDataCallback() {
            @Override
            public void onGetDataComplete(Object data) {
                // An unchecked cast on a raw callback; it relies on queryValidData delivering a
                // List of T.
                handleLoadedMsgs((List<T>) data);
            }

            public void handleLoadedMsgs(List<T> validMsg) {
                int validSize = validMsg != null ? validMsg.size() : 0;
                LogHelper.d(getTag(), "handleMsgOfCurrentScenequeryValidData size:" + validSize);
                // An empty result leaves the queue and the timers as they were. If every valid
                // message is delayed, instantMsgs is empty and updateInstantQueue clears the
                // queue.
                if (validSize == 0) {
                    return;
                }
                List<T> instantMsgs = new ArrayList<>();
                List<T> delayMsgs = new ArrayList<>();
                for (final T msg : validMsg) {
                    // Only positive delays wait, and zero or a negative value means show now.
                    // Example: 5 gives a 5000 ms timer in scheduleDelayMsgs.
                    if (msg.displayDelayTime > 0) {
                        delayMsgs.add(msg);
                    } else {
                        instantMsgs.add(msg);
                    }
                }
                //更新消息队列
                updateInstantQueue(instantMsgs);
                //在消息队列更新之后再更新所有消息的倒计时
                scheduleDelayMsgs(delayMsgs);
                //通知消息队列已更新
                onQueueUpdated();
            }
        });
    }

    protected void onQueueUpdated() {
    }

    /**
     * MsgEntity's natural order polls the highest priority first. The queue object is never
     * replaced, since the blocks that use it lock on it.
     */
    private final PriorityQueue<T> instantQueue = new PriorityQueue<>();

    /**
     * Pending delay timers keyed by msgEntityId, one entry per entity. An entry is removed when
     * its timer fires or on destroy.
     */
    private Map<String, Future> delayFutures = new ConcurrentHashMap<>();

    /**
     * True from the poll of a message until its consume callback, so only one message is on screen
     * at a time.
     */
    private boolean isShowing = false;

    private boolean destroyed = false;

    private Comparator<T> priorityComparator = new Comparator<T>() {

        @Override
        public int compare(T o1, T o2) {
            return comparePriority(o1, o2);
        }

        public int comparePriority(MsgEntity o1, MsgEntity o2) {
            if (o2.priority > o1.priority) {
                return 1;
            } else if (o2.priority < o1.priority) {
                return -1;
            } else {
                return 0;
            }
        }
    };


    private List<RawMsg> filterExpired(List<RawMsg> msgs) {
        List<RawMsg> newList = new ArrayList<>();
        // 过滤不在起止时间内的消息
        for (final RawMsg msgInfo : msgs) {
            long curTime = MsgCenter.getInstance().getCurrentTime();
            // Keeps only messages strictly inside their window. Example: with start 100 and end
            // 200, a time of 150 is kept, while 100 or 200 is discarded and tracked.
            if (msgInfo.endTime > curTime && curTime > msgInfo.startTime) {
                newList.add(msgInfo);
                continue;
            } else {
                MsgTracker.onMsgDiscarded(msgInfo, "endtime expired");
                LogHelper.w(getTag(), "filterInvalidMsg:" + msgInfo.msgId);
            }
        }
        return newList;
    }

    private class DelayMsgTask extends NGRunnable {
        private T msg;

        public DelayMsgTask(T msg) {
            super(NGRunnableEnum.OTHER, NGRunnablePriority.LOWER);
            this.msg = msg;
        }

        @Override
        public void run() {
            // Removed first, so the map holds only pending timers and a later reload may schedule
            // this entity again.
            delayFutures.remove(msg.msgEntityId);
            onDelayMsgTimeout(msg);
        }
    }

    /**
     * Synchronized on the handler, and the recursive calls below re-enter the same monitor.
     */
    private synchronized void notifyNextInstantMsg() {
        LogHelper.d(getTag(), "notifyNextInstantMsgToShow[1], mIsShowingMsgUI:" + isShowing + ", mHandlerDestroyed:" + destroyed);
        if (destroyed) {
            return;
        }
        if (isShowing) {
            return;
        }
        final T toShowMsg;
        synchronized (instantQueue) {
            // Because MsgEntity's order is reversed, poll returns the highest priority; it returns
            // null on an empty queue, which ends the chain.
            toShowMsg = instantQueue.poll();
        }
        LogHelper.d(getTag(), "notifyNextInstantMsgToShow[2], toShowMsg:"
                + (toShowMsg != null ? toShowMsg.msgEntityId : null));
        if (toShowMsg != null) {
            isShowing = true;
            // A message that expired while queued is reported as shown without any UI, and the
            // next one is tried at once.
            if (MsgCenter.getInstance().getCurrentTime() > toShowMsg.endTime) {
                LogHelper.w(getTag(), "notifyNextInstantMsgToShow[3], consumeShowUI, msg is out of date" +
                        ", msgEntityId:" + toShowMsg.msgEntityId
                        + ", priority:" + toShowMsg.priority);
                model.onMsgShown(toShowMsg);
                isShowing = false;
                notifyNextInstantMsg();
                return;
            }
            UIHandler.post(new Runnable() {

                @Override
                public void run() {
                    boolean result = showMsgUI(toShowMsg, new ConsumeMsgListener() {
                        @Override
                        public void onMsgConsumed() {
                            LogHelper.d(getTag(), "notifyNextInstantMsgToShow[4], onMsgConsumed");
                            isShowing = false;
                            notifyNextInstantMsg();
                        }
                    });
                    LogHelper.d(getTag(), "notifyNextInstantMsgToShow[3], consumeShowUI:" + result
                            + ", msgEntityId:" + toShowMsg.msgEntityId
                            + ", priority:" + toShowMsg.priority);
                    // onMsgShown is reported only when showMsgUI returns true, and only
                    // onMsgConsumed clears isShowing.
                    if (result) {
                        model.onMsgShown(toShowMsg);
                    }
                }
            });
        }
    }

    /**
     * 弹出消息界面
     *
     * @param toShowMsg 消息
     * @return 消息是否已展示
     */
    protected abstract boolean showMsgUI(final T toShowMsg, ConsumeMsgListener msgConsumeListener);

    protected void updateInstantQueue(List<T> instantMsgs) {
        int msgSize = instantMsgs != null ? instantMsgs.size() : 0;
        LogHelper.d(getTag(), "updateInstantMsgQueue, msgSize:" + msgSize);
        synchronized (instantQueue) {
            // The queue's content is replaced, not merged: queued instant messages missing from
            // the new list are dropped. With an empty list the queue is only cleared and nothing
            // is shown. The queue object stays, since every block above locks on it.
            instantQueue.clear();
            if (msgSize > 0) {
                for (T msg : instantMsgs) {
                    instantQueue.offer(msg);
                }
            }
        }
        if (msgSize > 0) {
            // Only starts display. If a message is already showing, the new queue is served once
            // that message is consumed.
            notifyNextInstantMsg();
        }
    }

    public void init() {
        LogHelper.d(getTag(), "init()");
        destroyed = false;
        MsgCenter.getInstance().addSceneChangeListener(this);
        model = createModel();
        // The result value is ignored, so any returnResult marks the module ready.
        model.init(new AsyncResult<Boolean>() {
            @Override
            public void returnResult(Boolean result) {
                LogHelper.d(getTag(), "init() complete!");
                synchronized (initCallbacks) {
                    moduleInited = true;
                }
                onModuleReady();
                // The unlocked size check is only a shortcut. The drain repeats it under the lock
                // and clears the set, so each queued callback runs once.
                if (initCallbacks.size() > 0) {

                    synchronized (initCallbacks) {
                        if (initCallbacks.size() > 0) {
                            for (ModuleInitCallback callback : initCallbacks) {
                                callback.onInitComplete();
                            }
                            initCallbacks.clear();
                        }
                    }
                }
            }
        });
    }

    protected void onModuleReady() {
    }

    protected abstract FTMsgModel createModel();

    protected void scheduleDelayMsgs(List<T> msgs) {
        if (msgs != null) {
            LogHelper.d(getTag(), "updateDelayMsgList, msgSize:" + msgs.size());
            for (T msg : msgs) {
                // An entity with a pending timer keeps it, so a reload does not restart its
                // countdown. Example: a displayDelayTime of 30 schedules after 30000 ms.
                if (!delayFutures.containsKey(msg.msgEntityId)) {
                    ScheduledFuture future = TaskExecutor.scheduleTask(
                            msg.displayDelayTime * 1000,
                            new DelayMsgTask(msg));
                    delayFutures.put(msg.msgEntityId, future);
                }
            }
        }
    }

    public void destroy() {
        // Makes notifyNextInstantMsg return at once; the instant queue itself is left as it is.
        destroyed = true;
        MsgCenter.getInstance().removeSceneChangeListener(this);
        for (Future future : delayFutures.values()) {
            // false lets a timer that is already running finish. It still offers its message, but
            // notifyNextInstantMsg returns because destroyed is set.
            future.cancel(false);
        }
        delayFutures.clear();
    }

    @Override
    public void onSceneChanged(final int scene) {
        runAfterInit(new ModuleInitCallback() {
            @Override
            public void onInitComplete() {
                LogHelper.d(getTag(), "onSceneChanged after init complete, current scene:" + scene);
                // Goes through runAfterInit, so a scene change that comes before init is replayed
                // once the model is ready.
                loadMsgForScene(scene);
            }
        });
    }
}
