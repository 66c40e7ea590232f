/*
 * Builds two plain views in code for the caller to place in a dialog or window. The first is a row
 * or column of two login buttons that report a type code through UIListener. The second is a
 * padded column of three text lines showing a product, its price and a balance. One shared
 * instance is reached through getTool, and it keeps no state between calls.
 */
package com.kj.usdk.ysdk.v1_6_0;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 登录选择和余额支付的界面
public class UITool {
    private static final UITool tool = new UITool();

    public interface UIListener {
        // 1-QQ，2-微信
        void callback(int type);
    }

    public static UITool getTool() {
        return tool;
    }

    // 横版时两个登录按钮并排，竖版时上下排列
    public View loginlayout(Activity activity, boolean landscape, final UIListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Type codes 1 and 2 reach the listener unchanged, in the order the UIListener comment
        // gives.
        addLoginButton(layout, "QQ登录", 1, listener);
        addLoginButton(layout, "微信登录", 2, listener);
        return layout;
    }

    private void addLoginButton(LinearLayout layout, String text, final int type, final UIListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.callback(type);
            }
        });
        layout.addView(button);
    }

    // 商品名、价格和可用余额，单位为元
    public View paylayout(Activity activity, String productName, int yuan, int balance) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding converted to pixels and truncated: at density 2.0 this is 32, and at 1.5
        // it is 24.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // yuan and balance are printed as whole numbers with 元 appended; no conversion happens
        // here.
        String[] lines = {"商品：" + productName, "价格：" + yuan + "元", "余额：" + balance + "元"};
        for (String line : lines) {
            TextView text = new TextView(activity);
            text.setText(line);
            layout.addView(text);
        }
        return layout;
    }
}
