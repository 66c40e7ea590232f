/*
 * Exit confirmation. Without an activity it fails under desc. Otherwise it shows a dialog that
 * back or an outside touch cannot close, with the server's exit tips or a fixed prompt. It reports
 * EXIT_CONFIRMED for the exit button or EXIT_CANCELED for the other.
 */
package cn.dallevan.ftimpl.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.BizHandler;

/**
 * Exit with real-name on: asks the player to confirm, and answers "exitStatus" 10201 for exit
 * or 10202 for staying.
 */
public class RealNameExitHandler extends BizHandler {
    public static final int EXIT_CONFIRMED = 10201;
    public static final int EXIT_CANCELED = 10202;

    public RealNameExitHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    public void start(Activity activity, SDKParams params) {
        if (activity == null) {
            fail("desc", "no activity");
            return;
        }
        RealNameConfig config = SystemConfig.getInstance().getConfig(RealNameConfig.class);
        // One listener serves both buttons, and which tells them apart: anything but the positive
        // button counts as staying.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SDKParams result = new SDKParams();
                result.put("exitStatus", which == DialogInterface.BUTTON_POSITIVE ? EXIT_CONFIRMED : EXIT_CANCELED);
                mListener.onSuccess(result);
            }
        };
        // A missing config falls back to the same fixed prompt RealNameConfig uses when it has no
        // tips.
        new AlertDialog.Builder(activity)
                .setMessage(config == null ? "确定退出游戏吗？" : config.getExitTips())
                .setCancelable(false)
                .setPositiveButton("退出", answer)
                .setNegativeButton("取消", answer)
                .show();
    }
}
