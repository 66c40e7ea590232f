/*
 * A title-less dialog around a view built by the caller; back press and outside touches don't
 * close it.
 */
package com.kj.usdk.ysdk.v1_6_0;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

// 登录平台选择窗口，不可取消，只能选择一个平台关闭
public class LoginWindow extends Dialog {
    public LoginWindow(Activity activity, View content) {
        super(activity);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(false);
    }
}
