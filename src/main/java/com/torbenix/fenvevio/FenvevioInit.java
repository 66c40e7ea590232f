/*
 * Runs SDK start-up once and passes its outcome to a listener, whichever of the two arrives first.
 * When the SDK reports before setInitListener, the result is stored; when the listener comes
 * first, it is stored instead. The second arrival delivers the outcome, clears the stored half and
 * resets isIniting so init may run again.
 */
package com.torbenix.fenvevio;

import android.app.Activity;

import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxy;

class FenvevioInit {
    public static class InitResult {
        int errorCode;
        String errorMsg;
        boolean isSucc;
    }

    public interface InitListener {
        void onFailure(int code, String msg);

        void onSuccess();
    }

    private static InitListener initListener;
    private static InitResult initResult;
    private static boolean isIniting = false;

    static void init(Activity activity, SDKDelegate delegate) {
        // Calls made while an outcome is still undelivered are ignored; isIniting clears only once
        // a listener has received it.
        if (isIniting) {
            return;
        }
        isIniting = true;
        // Starts the advertising-id lookup before SDK init so it runs alongside it.
        EjoySysinfo.init(activity);

        SDKProxy.getInstance().init(activity,
                new com.torbenix.unisdk.InitListener() {
                    @Override
                    public void onInitSuccess(String msg) {
                        InitResult result = new InitResult();
                        result.isSucc = true;
                        setInitResult(result);
                    }

                    @Override
                    public void onInitFailure(String code, String msg) {
                        InitResult result = new InitResult();
                        result.isSucc = false;
                        // The SDK's string code is not carried over: listeners always see 0 with
                        // the message.
                        result.errorCode = 0;
                        result.errorMsg = msg;
                        setInitResult(result);
                    }
                }, delegate);
    }

    static void setInitListener(InitListener listener) {
        // With a stored outcome, the listener is answered at once; otherwise the listener is kept,
        // replacing any earlier one.
        if (initResult != null) {
            if (initResult.isSucc) {
                listener.onSuccess();
            } else {
                listener.onFailure(initResult.errorCode, initResult.errorMsg);
            }
            initResult = null;
            isIniting = false;
        } else {
            initListener = listener;
        }
    }

    private static void setInitResult(InitResult result) {
        if (initListener != null) {
            if (result.isSucc) {
                initListener.onSuccess();
            } else {
                initListener.onFailure(result.errorCode, result.errorMsg);
            }
            initListener = null;
            isIniting = false;
        } else {
            initResult = result;
        }
    }
}
