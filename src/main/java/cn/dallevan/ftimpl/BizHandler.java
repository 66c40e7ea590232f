/*
 * Base for flows backed by the server. request sends an API call and moves the answer to the main
 * thread. A successful answer then goes to the subclass's Reply, and a failed one goes to the
 * Listener as a one-entry SDKParams.
 */
package cn.dallevan.ftimpl;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.utils.UIHandler;

/**
 * Base of the FT flows: each asks the FT server and tells its listener, on the main thread.
 */
public abstract class BizHandler {
    public interface Listener {
        void onSuccess(SDKParams result);

        void onFailed(SDKParams result);
    }

    /**
     * Called only with a response whose state code is 200, and already on the main thread.
     */
    protected interface Reply<T extends RemoteResponse> {
        void onReply(T response);
    }

    protected final IEventPublisher mEventPublisher;
    protected final Listener mListener;

    protected BizHandler(IEventPublisher eventPublisher, Listener listener) {
        mEventPublisher = eventPublisher;
        mListener = listener;
    }

    /**
     * Calls the API; a successful answer goes to reply, a failed one to the listener as
     * failureKey: the server's message.
     */
    protected <T extends RemoteResponse> void request(String api, Class<T> type, SDKParams params,
            final String failureKey, final Reply<T> reply) {
        RemoteObject.create(api, type, params).get(new RemoteObject.GetCallback<T>() {
            @Override
            public void done(final Object o) {
                // Posting here means both reply and the listener run on the main thread, whatever
                // thread the network callback came in on.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        @SuppressWarnings("unchecked")
                        T response = (T) o;
                        // A null response and any state code other than 200 both go to fail.
                        if (response != null && response.success()) {
                            reply.onReply(response);
                        } else {
                            fail(failureKey, response == null ? null : response.message());
                        }
                    }
                });
            }
        });
    }

    protected void fail(String key, String message) {
        SDKParams result = new SDKParams();
        // A missing server message is replaced by a fixed network-error text, so the listener
        // always finds a non-null value under the key.
        result.put(key, message == null ? "网络错误" : message);
        mListener.onFailed(result);
    }
}
