/*
 * Makes HttpClient's certificate registration and requests non-blocking by running the inherited
 * implementations on a cached thread pool. The call returns at once, and every handler callback
 * then runs on a pool thread rather than on the caller's thread.
 */
package com.torbenix.fenvevio.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AsyncHttpClient extends HttpClient {
    private final ExecutorService threadPool;

    public AsyncHttpClient() {
        // A cached pool creates threads on demand and reuses idle ones, so concurrent requests do
        // not queue behind each other.
        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void addCert(final String uid, final byte[] chunk, final AddCAHandler handler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient.super.addCert(uid, chunk, handler);
            }
        });
    }

    @Override
    public void request(final HttpRequestMethod method, final String uri, final JSONObject params, final byte[] data, final HttpResponseHandler handler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient.super.request(method, uri, params, data, handler);
            }
        });
    }
}
