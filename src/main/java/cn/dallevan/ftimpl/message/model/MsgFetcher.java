/*
 * Gives callers one entry point for receiving new raw messages, with the delivery mechanism hidden
 * behind IMsgFetcher. The mechanism is created lazily by the first startReceive, which installs a
 * MsgPuller. Until then fetchNow and stopReceive do nothing, and later starts reuse the same
 * instance.
 */
package cn.dallevan.ftimpl.message.model;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.puller.MsgPuller;

import java.util.List;

/**
 * 消息拉取类
 */
public class MsgFetcher {
    private static final String TAG = "msg#MsgFetcher";
    /**
     * Null until the first startReceive and never replaced after that.
     */
    private IMsgFetcher fetcher;

    /**
     * 消息接收监听
     */
    public interface OnMsgReceiveListener {
        /**
         * 收到新消息回调
         * @param list 新消息
         */
        void onReceiveNewMsg(List<RawMsg> list);
    }

    /**
     * 对应不同的消息拉取方式
     */
    public interface IMsgFetcher {
        /**
         * 开始监听
         * @param fetcherListener 监听变化
         */
        void startListenForNewMsg(OnMsgReceiveListener fetcherListener);

        /**
         * 解除监听
         * @param fetcherListener 监听变化
         */
        void unRegisterForNewMsg(OnMsgReceiveListener fetcherListener);

        /**
         * 立即执行消息请求
         */
        void requestImmediatelyForNewMsg();
    }

    /**
     * 拉取一次消息
     */
    public void fetchNow() {
        // Before any startReceive there is no fetcher, so an immediate fetch is skipped without
        // notice.
        if (fetcher != null) {
            fetcher.requestImmediatelyForNewMsg();
        }
    }

    /**
     * 开启消息接收
     * @param listener 回调
     */
    public void startReceive(OnMsgReceiveListener listener) {
        if (fetcher == null) {
            //默认新建的是拉取
            fetcher=new MsgPuller();
        }
        LogHelper.d(TAG, "startReceiveMessage");
        fetcher.startListenForNewMsg(listener);
    }

    /**
     * 停止消息接收
     * @param listener 回调
     */
    public void stopReceive(OnMsgReceiveListener listener) {
        if (fetcher != null) {
            fetcher.unRegisterForNewMsg(listener);
        }
    }
}
