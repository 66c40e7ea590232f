/*
 * Short-notice category that shows only the content, as a long toast instead of a dialog.
 */
package cn.dallevan.ftimpl.message.modules.category901000;

import android.widget.Toast;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.NoticeMsg;
import cn.dallevan.ftimpl.message.modules.NoticeMsgHandler;

/**
 * Category 901000: short notices, shown as a toast.
 */
public class Category901000MsgHandler extends NoticeMsgHandler {
    @Override
    protected String getTag() {
        return "msg#901000";
    }

    @Override
    protected boolean showMsgUI(NoticeMsg msg, ConsumeMsgListener listener) {
        // A toast needs only the app context, not an activity, and the user cannot dismiss it, so
        // the message is consumed right after showing and true is returned.
        Toast.makeText(AppContextHelper.appContext(), msg.content, Toast.LENGTH_LONG).show();
        listener.onMsgConsumed();
        return true;
    }
}
