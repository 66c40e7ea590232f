/*
 * Shows error text as a long toast and also logs it under the tag ErrorTips, but only when
 * LogHelper.needPrintDebugLog() returns true; otherwise every show method does nothing.
 * buildMessage joins a code's ErrorConstants text with the code itself, and showErrorCode shows
 * that text. showErrorWithArgs picks the text from an event code plus optional args, and
 * showMessage shows text the caller supplies.
 */
package cn.dallevan.error;

import android.widget.Toast;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.export.SDKEventKey;

/**
 * 错误码吐司
 */
public class ErrorToast {
    /**
     * There is no emptiness check here, because the formatted message always contains at least the
     * "，错误码=" part and the code.
     */
    public static void showErrorCode(int code) {
        if (LogHelper.needPrintDebugLog()) {
            final String message = buildMessage(code);
            ToastUtil.show(message, Toast.LENGTH_LONG);
            LogHelper.e("ErrorTips", message);
        }
    }

    /**
     * Only ON_INIT_FAILED, ON_LOGIN_FAILED and ON_PAY_FAILED produce text. For the first two, a
     * String in args[0] replaces the default text; for ON_PAY_FAILED, an SDKParams in args[0]
     * supplies "payFailedMsg". Any other code leaves msg null, so nothing is shown.
     */
    public static void showErrorWithArgs(int code, Object... args) {
        if (LogHelper.needPrintDebugLog()) {
            String msg = null;
            switch (code) {
                case SDKEventKey.ON_INIT_FAILED:
                    msg = "程序异常，请重新启动游戏";
                    if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
                        msg = (String) args[0];
                    }
                    break;
                case SDKEventKey.ON_LOGIN_FAILED:
                    msg = "登录失败，请重新登录";
                    if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
                        msg = (String) args[0];
                    }
                    break;
                case SDKEventKey.ON_PAY_FAILED:
                    msg = "支付失败，请重新支付";
                    if (args != null && args.length > 0 && args[0] != null && args[0] instanceof SDKParams) {
                        msg = ((SDKParams) args[0]).get("payFailedMsg", "支付失败，请重新支付");
                    }
                    break;
            }
            // This check runs after the switch, so it applies to an override taken from args[0] as
            // well as to the default text.
            if (!StringUtil.isEmpty(msg)) {
                ToastUtil.show(msg, Toast.LENGTH_LONG);
                LogHelper.e("ErrorTips", msg);
            }
        }
    }

    public static void showMessage(String message) {
        if (LogHelper.needPrintDebugLog() && !StringUtil.isEmpty(message)) {
            ToastUtil.show(message, Toast.LENGTH_LONG);
            LogHelper.e("ErrorTips", message);
        }
    }

    /**
     * For code 1001 the result is the ErrorConstants text for 1001 followed by "，错误码=1001".
     * FTAdapter builds its login-failure message with the same pattern.
     */
    public static String buildMessage(int code) {
        return String.format("%s，错误码=%d", ErrorConstants.getMessage(code), code);
    }
}
