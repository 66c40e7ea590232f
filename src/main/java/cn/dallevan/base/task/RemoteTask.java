/*
 * When run, fetches a response of the given type from the endpoint through RemoteObject. It then
 * routes the response to the callback given at construction: onSuccess when the response counts as
 * successful, onFailed otherwise. Parameters are read at the moment run starts, so setParams only
 * affects runs that begin after it.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

public class RemoteTask<T extends RemoteResponse> extends Task {

    private String endpoint;

    private Class<T> responseType;

    private SDKParams params;

    public RemoteTask(String endpoint, Class<T> responseType, Task.Callback<T> callback) {
        super(callback);
        this.endpoint = endpoint;
        this.responseType = responseType;
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    /**
     * Subclasses may override this to judge success another way. The base rule is the response's
     * own success() flag.
     */
    protected boolean isSuccessful(T result) {
        return result.success();
    }

    @Override
    public void run() {
        RemoteObject.create(endpoint, responseType, params).get(new RemoteObject.GetCallback<T>() {

            public void handleResponse(T result) {
                if (isSuccessful(result)) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(result);
                }
            }

            @Override
            public void done(Object o) {
                // The cast is unchecked; the object is treated as being of responseType.
                handleResponse((T) o);
            }
        });
    }

    @Override
    public String toString() {
        String str = "{Remote:" + this.endpoint;
        return str + "}";
    }

}
