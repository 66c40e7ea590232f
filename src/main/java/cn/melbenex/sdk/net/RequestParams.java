/*
 * Wraps a string-keyed HashMap of request values with chained put, a typed get that takes a
 * default, and a copy constructor that copies another instance's entries.
 */
package cn.melbenex.sdk.net;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private Map<String, Object> params = new HashMap();

    public RequestParams() {
    }

    public RequestParams(RequestParams requestParams) {
        if (requestParams != null && !requestParams.isEmpty()) {
            this.params.putAll(requestParams.params);
        }

    }

    public RequestParams(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * A null params object and a missing key both give tDefault.
     */
    public static <T> T getOrDefault(RequestParams params, String key, T tDefault) {
        return params != null ? params.get(key, tDefault) : tDefault;
    }

    public RequestParams put(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public boolean isEmpty() {
        return this.params.isEmpty();
    }

    public boolean containsKey(String key) {
        return this.params.containsKey(key);
    }

    public <T> T get(String key, T tDefault) {
        Object o = this.params.get(key);
        // The cast is unchecked: a value of another type is returned as is and fails only where
        // the caller uses it as T. A key mapped to null also gives tDefault.
        return o == null ? tDefault : (T) o;

    }

    public void remove(String key) {
        this.params.remove(key);
    }

    public String toString() {
        return this.params.toString();
    }
}
