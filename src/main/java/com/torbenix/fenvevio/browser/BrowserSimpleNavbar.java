/*
 * A white horizontal title bar with a title label on the left that takes the remaining width, and
 * a "×" close button on the right. The constructor adds the title before the close button, and the
 * LinearLayout keeps that order from left to right. setTitle and the click listener are the hooks
 * the dialog uses on it.
 */
package com.torbenix.fenvevio.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserSimpleNavbar extends LinearLayout implements BrowserNavbar {
    private TextView closeButton;
    private TextView titleLabel;

    public BrowserSimpleNavbar(Activity activity) {
        super(activity);

        initSelf();
        initTitleTextView();
        initCloseButton();
    }

    private void initCloseButton() {
        int fontSize = BrowserUtils.sp2px(getContext(), 14.0f);

        closeButton = new TextView(getContext());
        // A weight of 0 keeps the button at its natural width, so all spare width goes to the
        // title.
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
        // The size is converted from sp to px first and then passed in PX units so it is not
        // scaled a second time.
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);

        addView(closeButton);
    }

    private void initSelf() {
        setBackgroundColor(0xFFFFFFFF);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 4dp of padding at the top and bottom and 8dp at the sides. At density 3, for example,
        // that is 12px and 24px.
        int padd = BrowserUtils.dp2px(getContext(), 4);
        setPadding(padd * 2, padd, padd * 2, padd);
    }

    private void initTitleTextView() {
        int fontSize = BrowserUtils.sp2px(getContext(), 8.0f);

        titleLabel = new TextView(getContext());
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // A weight of 1 lets the label fill the leftover width, and long titles are cut off with
        // an ellipsis at the end.
        titleLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        titleLabel.setText("");

        addView(titleLabel);
    }

    @Override
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void setTitle(String title) {
        // The dialog calls this with the web view's title when a page starts and when it finishes
        // loading.
        titleLabel.setText(title);
    }
}
