/*
 * Sends one named API call and turns its reply into a typed response object. createWithParams
 * looks the name up in RequestRegistry, hands the request its params and wraps it. sendAsync then
 * runs sendRequest on a network task, which builds the URL and encrypted body and posts them with
 * OkHttp. It then parses the reply through a new instance of objectClass, using the same
 * encryption spec, and passes the result to the callback on that task's thread.
 */
package cn.melbenex.sdk.net;

import android.text.TextUtils;

import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.melbenex.sdk.crypto.EncryptSpec;

import cn.dallevan.aclog.log.NGLog;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * objectClass is instantiated by reflection, so it needs an accessible no-arg constructor and
 * should be the class T.
 */
public class RemoteObject<T extends RemoteResponse> {
    private static final String TAG = "RemoteObject";
    /**
     * Failures are logged here and are not thrown to the caller.
     */
    private static final NGLog LOG = NGLog.createNGLog(RemoteObject.class.getName());
    private String objectName;
    private RemoteRequest request;
    private Class<?> objectClass;

    /**
     * The result callback for sendAsync; it runs on the network task's thread, not on the caller's
     * thread.
     */
    public interface Callback<T> {
        void onResult(T t);
    }

    /**
     * Takes a request that is already built; createWithParams is the path that looks one up and
     * sets its params.
     */
    public RemoteObject(String objectName, RemoteRequest request, Class<?> clazz) {
        this.objectName = objectName;
        this.request = request;
        this.objectClass = clazz;
    }

    /**
     * With no params, the request's setParams receives null.
     */
    public static <T extends RemoteResponse> RemoteObject<T> create(String objectName, Class<?> clazz) {
        return createWithParams(objectName, clazz, null);
    }

    /**
     * For an unregistered name createRequest returns null, and this throws
     * IllegalArgumentException.
     */
    public static <T extends RemoteResponse> RemoteObject<T> createWithParams(String objectName, Class<?> clazz, RequestParams requestParams) {
        RemoteRequest request = RequestRegistry.getInstance().createRequest(objectName);
        if (request == null) {
            throw new IllegalArgumentException("Unknow Object name:" + objectName + ",Call RemoteRequestFactory.init method before create RemoteObject.");
        }
        // The params are set here, before sendRequest calls buildUrl and buildBody.
        request.setParams(requestParams);
        return new RemoteObject(objectName, request, clazz);
    }

    /**
     * Returns null only if construction fails. Parse errors are recorded in the response's own
     * state.
     */
    protected T parseResponse(byte[] bytes, EncryptSpec encryptSpec) {
        RemoteResponse ro = null;
        try {
            ro = (RemoteResponse) objectClass.newInstance();
            // A reply object is made even for null bytes, and its own parseResponse decides how to
            // record that.
            ro.parseResponse(bytes, encryptSpec);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return (T) ro;
    }


    protected void sendRequest(Callback<T> callback) {
        T ro = null;
        try {
            // buildUrl must run before buildBody. It caches the encrypted body, and getSpec()
            // below must come from that same encryption.
            String url = request.buildUrl(objectName);
            RequestBody requestBody = request.buildBody();
            // No request is sent for an empty URL or a null body, and the fallback below then
            // reports the failure.
            if (!TextUtils.isEmpty(url) && requestBody != null) {
                // Each call makes a new client with default settings and no custom trust.
                OkHttpClient client = new OkHttpClient();
                Request httpRequest = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .header("User-Agent", "AGA")
                        .build();
                Call call = client.newCall(httpRequest);

                // execute blocks until the reply arrives, which is why sendAsync moves this work
                // onto a network task.
                Response response = call.execute();
                ResponseBody body = response.body();
                // The whole body is read into memory, and a reply with any HTTP status reaches
                // parseResponse.
                byte[] responseBody = body.bytes();
                // The reply is decrypted with the spec cached when buildBody encrypted this very
                // request.
                ro = parseResponse(responseBody, request.getSpec());
                body.close();
            }
        } catch (IOException ioe) {
            LOG.w(ioe.getMessage());
        } catch (Throwable throwable) {
            LOG.w(throwable.getMessage());
        }
        // Any failure yields a response parsed from null bytes, with code -1. The callback
        // therefore gets an object unless construction itself fails.
        if (ro == null)
            ro = parseResponse(null, request.getSpec());
        callback.onResult(ro);
    }

    /**
     * 连接网络->成功，加密字节流->解析为JSON bytes->更新state（网络层面是否成功）->更新data
     */
    public void sendAsync(Callback<T> callback) {
        // The task runs in the NETWORK pool at NORMAL priority. sendAsync returns at once, and the
        // callback follows later on the task's thread.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK, NGRunnablePriority.NORMAL) {
            @Override
            public void run() {
                sendRequest(callback);
            }
        });
    }

    @Override
    public String toString() {
        // Uses the request's own toString and the reply class, giving text shaped like
        // {RemoteRequest:<request>,ObjClass:class Foo}.
        String s = "{RemoteRequest:" + request + ",";
        s += "ObjClass:" + objectClass.toString();
        s += "}";
        return s;
    }
}
