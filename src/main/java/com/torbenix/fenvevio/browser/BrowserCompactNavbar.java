/*
 * A horizontal bar that holds only a small round dark "×" close button, laid over the page in
 * compact mode. The constructor sets the bar's own layout first and then builds and adds the
 * button, so closeButton is set once the object exists. setTitle does nothing because this bar
 * shows no title.
 */
package com.torbenix.fenvevio.browser;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserCompactNavbar extends LinearLayout implements BrowserNavbar {

    private TextView closeButton = null;

    public BrowserCompactNavbar(Activity activity) {
        super(activity);

        initSelf();
        initCloseButton();
    }

    /**
     * Every corner gets the same radius, converted from dp to px. RoundRectShape takes an x and a
     * y radius for each of the four corners, which is why there are eight entries. On a square
     * view whose side is twice the radius, the rounded rectangle becomes a circle.
     */
    private Drawable createCircleDrawable(int radius, int color) {
        int r = BrowserUtils.dp2px(getContext(), radius);
        float[] outerRadii = {r, r, r, r, r, r, r, r};

        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        return shapeDrawable;
    }

    private void initCloseButton() {
        closeButton = new TextView(getContext());
        closeButton.setText("×");
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setGravity(Gravity.CENTER);

        closeButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Drawable closeDrawable = createCircleDrawable(10, 0xFF4D4D4D);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            closeButton.setBackground(closeDrawable);
        } else {
            closeButton.setBackgroundDrawable(closeDrawable);
        }

        // The side is twice the 10dp corner radius, which makes the background a full circle. At
        // density 2, for example, r is 20px and the button is 40x40px.
        int width = BrowserUtils.dp2px(getContext(), 10);
        closeButton.setWidth(width * 2);
        closeButton.setHeight(width * 2);

        addView(closeButton);
    }

    private void initSelf() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void setTitle(String title) {
        //Compact 模式在下方没有title，所以不进行设置
    }

}
