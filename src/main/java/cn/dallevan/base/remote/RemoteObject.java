/*
 * get runs send as a NETWORK task through TaskExecutor and passes its result to the callback
 * inside that task, not on the caller's thread. send builds the URL and JSON body, posts them with
 * OkHttp, and accepts a reply only when Gson yields an object with a state; every other outcome is
 * logged and turned into a blank response carrying the message. create and request build the same
 * object.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.PackageUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The FT server's API client: POSTs the params as JSON to {@code <server>/<api>} on a network
 * thread and parses the reply into the API's response class. The server comes from the manifest
 * meta-data {@value #META_API_SERVER}. A failed call still answers, with a response whose state
 * code is -1.
 */
public class RemoteObject<T extends RemoteResponse> {
    public static final String META_API_SERVER = "cn.dallevan.apiServer";
    private static final String TAG = "RemoteObject";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String api;
    private final Class<T> responseType;
    private final SDKParams params;

    private RemoteObject(String api, Class<T> responseType, SDKParams params) {
        this.api = api;
        this.responseType = responseType;
        this.params = params;
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(String api, Class<T> responseType, SDKParams params) {
        return new RemoteObject<>(api, responseType, params);
    }

    public static <T extends RemoteResponse> RemoteObject<T> request(String api, Class<T> responseType, SDKParams params) {
        return create(api, responseType, params);
    }

    public abstract static class GetCallback<T> {
        public abstract void done(Object o);
    }

    public void get(final GetCallback<T> callback) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                callback.done(send());
            }
        });
    }

    private T send() {
        String message;
        try {
            String server = String.valueOf(PackageUtil.getMetaValue(META_API_SERVER));
            // Null params post an empty JSON object.
            String body = GsonUtil.gson().toJson(params == null ? new SDKParams() : params);
            // Trailing slashes are cut from the server so exactly one slash joins it to the api; a
            // value ending in two slashes loses both.
            Request request = new Request.Builder()
                    .url(server.replaceAll("/+$", "") + "/" + api)
                    .post(RequestBody.create(JSON, body))
                    .build();
            // try-with-resources closes the response, and with it the body, on every path.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                T result = GsonUtil.gson().fromJson(response.body().string(), responseType);
                // A reply without a state counts as a failure even with a 200 status; the status
                // code goes into the message.
                if (result != null && result.state != null) {
                    return result;
                }
                message = "bad reply, http " + response.code();
            }
        } catch (Exception e) {
            message = String.valueOf(e.getMessage());
        }
        LogHelper.w(TAG, api + " failed: " + message);
        try {
            // Needs a no-argument constructor in the response class; if the blank response can't
            // be built, the callback receives null.
            T failed = responseType.newInstance();
            failed.state.msg = message;
            return failed;
        } catch (Exception e) {
            return null;
        }
    }
}
