/*
 * Adapts UploadCallback so that subclasses handle errors in onFailed alone: onError forwards its
 * argument there unchanged.
 */
package cn.melbenex.sdk.callback;

import cn.melbenex.sdk.upload.callback.UploadCallback;

public class UploadCallbacks {
    /**
     * An upload callback whose errors are failures.
     */
    public abstract static class Callback implements UploadCallback {
        public abstract void onFailed(Object error);

        @Override
        public void onError(Object error) {
            onFailed(error);
        }
    }
}
