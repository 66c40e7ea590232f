/*
 * Process-wide message box. start and stop check a flag under the lock, so repeated calls do
 * nothing. start sets up the handlers and begins receiving from the fetcher; stop stops receiving
 * and tears the handlers down. Each received batch is grouped by category id and each group goes
 * to that category's handler in one call. It also holds the latest box settings, the clock in
 * seconds that message windows are compared with, and the scene listeners.
 */
package cn.dallevan.ftimpl.message;

import cn.dallevan.ftimpl.message.model.MsgBoxInfo;
import cn.dallevan.ftimpl.message.model.MsgFetcher;
import cn.dallevan.ftimpl.message.model.RawMsg;
import cn.dallevan.ftimpl.message.modules.MsgHandlerManager;
import cn.dallevan.ftimpl.message.modules.MsgSceneCtrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message box: while started it receives the player's messages and hands each category's to
 * its handler. Message times are in seconds.
 */
public class MsgCenter {
    private static final MsgCenter INSTANCE = new MsgCenter();

    private final MsgFetcher fetcher = new MsgFetcher();
    private final MsgHandlerManager handlers = new MsgHandlerManager();
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while another thread walks the list.
     */
    private final List<MsgSceneCtrl.OnSceneChangeListener> sceneListeners = new CopyOnWriteArrayList<>();
    /**
     * volatile so settings stored from one thread are seen by readers on others without the lock.
     */
    private volatile MsgBoxInfo msgBoxInfo = new MsgBoxInfo();
    private boolean started;

    /**
     * The same instance is handed to stopReceive, so the fetcher can remove exactly the listener
     * it was given.
     */
    private final MsgFetcher.OnMsgReceiveListener receiver = new MsgFetcher.OnMsgReceiveListener() {
        @Override
        public void onReceiveNewMsg(List<RawMsg> list) {
            if (list == null) {
                return;
            }
            // LinkedHashMap keeps categories in first-seen order: the categories 900000, 101000,
            // 900000 give two handler calls, 900000 first with two messages.
            Map<Integer, List<RawMsg>> byCategory = new LinkedHashMap<>();
            for (RawMsg msg : list) {
                if (!byCategory.containsKey(msg.categoryId)) {
                    byCategory.put(msg.categoryId, new ArrayList<RawMsg>());
                }
                byCategory.get(msg.categoryId).add(msg);
            }
            for (Map.Entry<Integer, List<RawMsg>> category : byCategory.entrySet()) {
                // getHandler's result is called without a null check, so it has to return a
                // handler for every category id that arrives.
                handlers.getHandler(category.getKey()).handleMsg(category.getValue());
            }
        }
    };

    public static MsgCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            // Handlers are set up before receiving starts, so the first batch finds them ready;
            // stop reverses that order.
            handlers.initHandlers();
            fetcher.startReceive(receiver);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            fetcher.stopReceive(receiver);
            handlers.destroyHandlers();
        }
    }

    public void updateMsgBoxInfo(MsgBoxInfo info) {
        // A null info keeps the previous settings.
        if (info != null) {
            msgBoxInfo = info;
        }
    }

    public MsgBoxInfo getMsgBoxInfo() {
        return msgBoxInfo;
    }

    /**
     * The scene messages are shown in; the game reports none, so it is the default scene 0.
     */
    public int getCurrentScene() {
        return 0;
    }

    public long getCurrentTime() {
        // Whole seconds since the epoch: 12345678 ms gives 12345.
        return System.currentTimeMillis() / 1000;
    }

    public void addSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        sceneListeners.add(listener);
    }

    public void removeSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        sceneListeners.remove(listener);
    }
}
