/*
 * Base of the notice categories: each subclass supplies a tag, and the model built from it parses
 * and stores that category's messages. showMsgUI shows a message in a dialog over the current
 * activity and consumes it when the dialog is dismissed by either button. With no activity in
 * front, it consumes the message at once and returns false.
 */
package cn.dallevan.ftimpl.message.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.activity.ActivityDetector;

/**
 * A category whose messages show in a dialog over the game: title and content, and a button
 * that opens the message's link when it has one. Closing the dialog consumes the message.
 */
public abstract class NoticeMsgHandler extends MsgHandler<NoticeMsg> {
    @Override
    protected FTMsgModel createModel() {
        return new NoticeMsgModel(getTag());
    }

    @Override
    protected boolean showMsgUI(final NoticeMsg msg, final ConsumeMsgListener listener) {
        final Activity activity = ActivityDetector.getInstance().getCurrentActivity();
        // Consuming here as well keeps later messages from waiting on one that cannot show; false
        // reports that nothing was shown.
        if (activity == null) {
            listener.onMsgConsumed();
            return false;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(msg.title)
                .setMessage(msg.content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        listener.onMsgConsumed();
                    }
                })
                .setNegativeButton(android.R.string.ok, null);
        // With a null or empty link, only the OK button appears.
        if (!TextUtils.isEmpty(msg.link)) {
            dialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Opens the link with ACTION_VIEW; the dialog then closes, and the dismiss
                    // listener consumes the message.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.link)));
                }
            });
        }
        dialog.show();
        return true;
    }
}
