/*
 * Collects Android helpers for unit conversion, text measuring and truncation, view positions,
 * time-zone shifting, a byte reordering scheme, and styling of scroll bars, edge glows, cursors
 * and over-scroll. The text helpers share one lazily created Paint, and each sets its text size
 * before measuring, so no call depends on an earlier one. The styling helpers reach hidden
 * framework fields and methods by reflection. Every failure there is caught, printed and reported
 * as a false or null result rather than thrown. The two public Paints are configured once in the
 * static initializer, and a public flag and an ID counter are the only mutable shared state.
 */
package com.brinovio.common.util.temp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinovio.common.util.Should;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimeZone;

public final class Utilities {
    // 复写矩形操作
    public static final Paint clearPaint = new Paint();
    // 源矩形操作
    public static final Paint srcPaint = new Paint();
    /**
     * These values are handed unchanged to View.setOverScrollMode by reflection, so they must
     * match the platform's own over-scroll mode constants.
     */
    private static final int OVER_SCROLL_IF_CONTENT_SCROLLS = 1;
    private static final int OVER_SCROLL_NEVER = 2;
    private static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
    /**
     * Names of public methods that setScrollbarDrawable looks up on the framework's scroll bar
     * object; each takes one Drawable.
     */
    private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_TRACK = "setHorizontalTrackDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_THUMB = "setHorizontalThumbDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_TRACK = "setVerticalTrackDrawable";
    private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_THUMB = "setVerticalThumbDrawable";
    /**
     * Names of private EdgeEffect fields read from AbsListView, ScrollView or
     * HorizontalScrollView; top and bottom serve the vertical views, left and right the horizontal
     * one.
     */
    private static final String EDGEGLOW_TOP = "mEdgeGlowTop";
    private static final String EDGEGLOW_BOTTOM = "mEdgeGlowBottom";
    private static final String EDGEGLOW_LEFT = "mEdgeGlowLeft";
    private static final String EDGEGLOW_RIGHT = "mEdgeGlowRight";

    static {
        // Set once at class load. Drawing with clearPaint erases the covered destination pixels to
        // transparent, and srcPaint replaces them with the source, ignoring what was beneath.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Shared by cutStringForWidth, getStringWidth and getSuitableString and created on first use;
     * the text size stays at whatever the last caller set, so each method sets it before
     * measuring.
     */
    private static Paint paint;
    /**
     * Only cutStringForWidth uses this, copying paint's settings into it because
     * TextUtils.ellipsize needs a TextPaint.
     */
    private static TextPaint textPaint;
    // id 分配器
    private static int id_base = 0x60000000;
    // 是否暂时禁止 WebView 水平滚动
    public static boolean sLockWebHorizonScrollTemporary = false;

    /**
     * 获取一个与屏幕的密度相关的转换后的数值
     *
     * @param value
     * @return float
     */
    public static float convertDipToPixels(Context context, float value) {
        // The 0.5 added after scaling lets a caller that casts the result to int round to the
        // nearest pixel. With density 2.0 and value 10 the result is 20.5, which truncates to 20;
        // with density 1.5 and value 3 it is 5.0, so 4.5 rounds up to 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return value * scale + 0.5f;
    }

    /**
     * 获取一个与屏幕的密度相关的转换后的数值
     *
     * @param value
     * @return float
     */
    public static float convertSpToPixels(Context context, float value) {
        // scaledDensity also follows the user's font scale, and no half pixel is added here,
        // unlike convertDipToPixels.
        return context.getResources().getDisplayMetrics().scaledDensity * value;
    }

    /**
     * 转换时区时间
     * @param time
     * @param sourceTimeZone
     * @param destnationTimeZone
     * @return
     */
    public static long convertTime(long time , TimeZone sourceTimeZone , TimeZone destnationTimeZone){
        // getTimeZoneOffset yields the destination offset minus the source offset at that instant,
        // so a time read in UTC+8 and moved to UTC+0 has 28,800,000 ms subtracted.
        return time + getTimeZoneOffset(time , sourceTimeZone , destnationTimeZone);
    }

    /**
     * 剪切字符串,让给定的长度保证显示的完整性,诸如韩语/阿拉伯文/印地语/土耳其语/维语等类似情况不能直接通过字符串长度限制.
     *
     * @param str
     * @param size
     * @param maxWidth
     * @param truncateAt 剪切操作
     * @return String 返回一个无法加载部分字符的字符串
     */
    public static String cutStringForWidth(String str, int size, int maxWidth, TextUtils.TruncateAt truncateAt) {
        if (paint == null) {
            paint = new Paint();
        }

        if (textPaint == null) {
            textPaint = new TextPaint();
        }

        // Null input or a non-positive width gives null, while an empty string is returned as is
        // before the width is even checked.
        if (str == null) {
            return null;
        }

        if (str.length() == 0) {
            return str;
        }

        if (maxWidth <= 0) {
            return null;
        }

        // The size goes through the shared paint and is then copied by textPaint.set, so textPaint
        // carries exactly that size. ellipsize returns the whole string if it fits in maxWidth
        // pixels; otherwise it shortens it with an ellipsis at the truncateAt position.
        paint.setTextSize(size);
        textPaint.set(paint);

        return String.valueOf(TextUtils.ellipsize(str, textPaint, maxWidth, truncateAt));
    }

    /**
     * 禁用边框
     * @param view
     * @return
     */
    public static boolean disableEdgeEffect(View view){
        return setViewOverScrollMode(view, OVER_SCROLL_NEVER);
    }

    /**
     * 接管EditText 的点击操作
     * @param editText
     * @param isAll
     * @return
     */
    public static EditText editTextViewClickSelectName(final Context context,final EditText editText,final boolean isAll) {
        // Taking focus away makes the first tap reach the click listener instead of placing the
        // cursor, so the listener can choose the selection before editing starts.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click does the work. It turns on focusable-in-touch mode, so
                // later clicks skip this block and act as normal editing taps.
                if (!v.isFocusableInTouchMode()) {
                    v.setFocusableInTouchMode(true);
                    Should.beTrue(v instanceof EditText);
                    EditText view = (EditText) v;
                    if (isAll) {
                        // 全部选择
                        view.selectAll();
                    } else {
                        String text = view.getText().toString();
                        // Selects the part before the last dot, so for photo.jpg the range 0 to 5
                        // covers photo. Text with no dot, or only a leading dot such as .config,
                        // gives end -1 or 0, and the selection is left alone.
                        int end = text.lastIndexOf('.');
                        if (end > 0) {
                            view.setSelection(0, end);
                        }
                    }
                    //呼起键盘
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's visibility, so it opens when it was
                        // hidden; a null manager skips this step.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }
        });
        // The same instance is returned so the call can be chained.
        return editText;
    }

    /**
     * 接管点击 EditText选择 整体文字,包含后缀
     * @param editText
     * @return
     */
    public static EditText editViewClickSelectAll(Context context,EditText editText) {
        // Passing true selects the whole text, extension included, instead of only the part before
        // the last dot.
        return editTextViewClickSelectName(context,editText, true);
    }
    /**
     * 开启边框
     * @param view
     * @return
     */
    public static boolean enableEdgeEffect(View view){
        return setViewOverScrollMode(view, OVER_SCROLL_IF_CONTENT_SCROLLS);
    }


    /**
     * 加密账号信息
     * @param data
     * @return
     */
    public static byte[] encodeAccountInfo(byte[] data) {
        // Reorders the bytes and appends one more. Indices divisible by alg go to the front of the
        // output, highest index first, and all others fill the back from position leng - 1
        // downwards, so the two cursors meet exactly when every byte is placed. Example: data
        // {10,20,30,40} gives alg = 40 % 3 + 2 = 3. Index 3 goes to slot 0, indices 2 and 1 go to
        // slots 3 and 2, and index 0 goes to slot 1, giving {40,10,20,30} followed by the byte 51.
        int leng = data.length;
        byte[] encoded = new byte[leng + 1];
        int high = 0;
        int low = leng - 1;
        int into = leng - 1;
        // For a non-negative last byte, alg is 2, 3 or 4.
        int alg = (data[into] % 3) + 2;
        for (int i = leng - 1; i >= 0; i--) {
            if (i % alg == 0) {
                encoded[high++] = data[i];
            } else {
                encoded[low--] = data[i];
            }
        }
        // Storing alg + 48 in the extra byte keeps the divisor with the data, so the order can be
        // undone by reading alg back from the final byte.
        encoded[leng] = (byte) (alg + 48);
        return encoded;
    }

    /**
     * Replaces the placeholders [spstr1], [spstr2] and so on with the arguments in order, so
     * "[spstr1] of [spstr2]" with 3 and 5 gives "3 of 5". Placeholders without a matching argument
     * stay in the text, extra arguments change nothing, and a null pattern gives null.
     */
    public static String formatString(String pattern, int... arg) {
        if (pattern != null) {
            for (int i = 0; i < arg.length; i++) {
                pattern = pattern.replace("[spstr" + (i + 1) + "]", arg[i] + "");
            }
            return pattern;
        }
        return null;
    }

    /**
     * Same substitution for strings; a null argument is concatenated with an empty string and so
     * appears as the text null.
     */
    public static String formatString(String pattern, String... arg) {
        if (pattern != null) {
            for (int i = 0; i < arg.length; i++) {
                pattern = pattern.replace("[spstr" + (i + 1) + "]", arg[i] + "");
            }
            return pattern;
        }
        return null;
    }

    /**
     * 获取一个自增的 id。需要注意的是该 id
     * 默认是不安全的，可能存在 id 冲突的情况(需要先检测是否已经存在 id)。
     *
     * @return int
     */
    public static int generateID() {
        // Returns the current value and then advances it, so successive calls give consecutive
        // values starting from id_base.
        return id_base++;
    }

    /**
     * 获取子目录在指定祖父级别view容器的位置<br>
     * 其中ancestor是指定的北祖父级别的view容器<br>
     * location为一个int[2],其中[0]存放的是运算结果的left,[1]存放的是运算结果的top<br>
     * <b>注意,此方法无视ancestor是否可见</b>
     *
     * @param ancestor 指定的祖父级别的view容器
     * @param child    子目录下的view容器
     * @param location 运算结果
     * @return 如果返回true,则运算正常;否则失败可能当前的view既不是依附于指定的祖父view容器,而且某个容器为null
     */
    public static boolean getChildLocationRelativeToAncestors(View ancestor, View child, int[] location) {
        // Starts from the child's own left and top, then adds each parent's left and top until it
        // reaches ancestor, whose own offset is not added; scroll offsets are ignored. Example: a
        // child at left 10 in a parent at left 20 directly inside ancestor gives location[0] = 30.
        boolean parend = true;
        if ((child != null) && (ancestor != null) && (location != null)) {
            location[0] = child.getLeft();
            location[1] = child.getTop();
            ViewParent parent = child.getParent();
            while (parent instanceof View && (parent != ancestor)) {
                View _parent = (View) parent;
                location[0] += _parent.getLeft();
                location[1] += _parent.getTop();
                parent = _parent.getParent();
            }
            // Reaching a non-View parent, or the top of the hierarchy, without meeting ancestor
            // returns false, and location then holds the partial sum.
            if (parent != ancestor) {
                parend = false;
            }
        } else {
            parend = false;
        }
        return parend;
    }

    /**
     * 获取ColorStateList<br>
     *
     * @param normal
     * @param pressed
     * @param selected
     * @return
     */
    public static ColorStateList getColorStateList(int normal, int pressed, int selected) {
        ColorStateList colorStateList = null;
        try {
        	// ColorStateList uses the first state set that matches. Listing selected before
        	// pressed makes a view that is both selected and pressed take the selected colour, and
        	// the empty set at the end matches any state as the fallback. colors must stay in the
        	// same order as states.
        	int[] colors = new int[] { selected, pressed, normal };
        	 int[][] states = new int[3][];
             states[0] = new int[] { android.R.attr.state_selected };
             states[1] = new int[] { android.R.attr.state_pressed };
             states[2] = new int[] {};
             colorStateList = new ColorStateList(states, colors);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return colorStateList;
    }

    private static Object getCursorDrawableArrayObject(TextView textView) {
        Object drawableArrayObject = null;
        // Reads TextView's private mEditor and then that editor's mCursorDrawable. The result is
        // null below API 11, when the editor has not been created, or when any lookup fails.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                Field editor = TextView.class.getDeclaredField("mEditor");
                editor.setAccessible(true);

                Object editorObject = editor.get(textView);
                if (editorObject != null) {
                    Class<?> editorClass = editorObject.getClass();
                    Field cursorDrawable = editorClass.getDeclaredField("mCursorDrawable");
                    cursorDrawable.setAccessible(true);
                    drawableArrayObject = cursorDrawable.get(editorObject);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return drawableArrayObject;
    }

    public static void getGlobalLocation(View v, Point point, int maxHeight) {
        // Sums the offsets of the view and its parents, minus each parent's scroll, while each
        // parent is shorter than maxHeight. The first parent at least maxHeight tall, and
        // everything above it, are left out. Unlike getChildLocationRelativeToAncestors, the
        // containers' scroll is subtracted, but the view's own scroll is not.
        point.x = v.getLeft();
        point.y = v.getTop();
        ViewParent parent = v.getParent();
        while (parent instanceof View && ((View) parent).getHeight() < maxHeight) {
            point.x += ((View) parent).getLeft();
            point.y += ((View) parent).getTop();
            point.x -= ((View) parent).getScrollX();
            point.y -= ((View) parent).getScrollY();
            parent = parent.getParent();
        }
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = "";
        // A null context gives the empty string. A null cursor falls back to the Uri's own path,
        // and a cursor with no rows or no _data column leaves the empty string.
        if (context == null) {
            return path;
        }
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("_data");
                if (idx >= 0) {
                    path = cursor.getString(idx);
                }
            }
            cursor.close();
        }
        return path;
    }

    public static Object getScrollBarDrawableObject(View view) {
        Object object = null;
        try {
            // Reads View's private mScrollCache and then its scrollBar field. The cache is null
            // until the view has set up scroll bars, and in that case null is returned, as it is
            // for any reflection failure.
            Field cacheField = View.class.getDeclaredField("mScrollCache");
            cacheField.setAccessible(true);

            Object cache = cacheField.get(view);
            if (cache != null) {
                Class<?> cacheClass = cache.getClass();
                Field scrollBarField = cacheClass.getDeclaredField("scrollBar");
                scrollBarField.setAccessible(true);
                object = scrollBarField.get(cache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 计算获取指定字串在指定大小下的长度,以像素为单位
     *
     * @param size             字体大小,以像素为单位
     * @param str              字串
     * @return
     */
    public static int getStringWidth(float size, String str) {
        int stringWidth = 0;
        if (size > 0 && str != null) {
            if (paint == null) {
                paint = new Paint();
            }
            paint.setTextSize(size);
            // The measured float width is truncated, so 42.9 pixels becomes 42; a non-positive
            // size or a null string gives 0 without touching the paint.
            stringWidth = (int) paint.measureText(str);
        }
        return stringWidth;
    }

    /**
     * 获取匹配的字符串
     *
     * @return 返回小于limitWidjth的字符串,出现异常则返回空字符串
     */
    public static String getSuitableString(int fontSize, String str, int maxWidth) {
        if (paint == null) {
            paint = new Paint();
        }
        // Null, empty or whitespace-only text, or a non-positive maxWidth, gives the empty string.
        // trim is used only for this test, so leading and trailing spaces are still measured.
        if (paint != null && str != null && str.trim().length() != 0 && maxWidth > 0) {
            paint.setTextSize(fontSize);
            // breakText, measuring forwards, returns how many leading characters fit in maxWidth
            // at fontSize, and the result is that prefix. When the whole string fits, count equals
            // the length and the string is unchanged.
            int count = paint.breakText(str, 0, str.length(), true, maxWidth, null);
            if (count > 0 && count <= str.length()) {
                str = str.substring(0, count);
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 获取时区偏移量
     * @param timeStamp
     * @param sourceTz
     * @param destTz
     * @return
     */
    private static long getTimeZoneOffset(long timeStamp , TimeZone sourceTz ,TimeZone destTz){
        // Both offsets include daylight saving at timeStamp, and every branch below works out to
        // the destination offset minus the source offset. For source +8 h and destination -5 h,
        // the second branch makes destDstOffset +5 h and returns (8 + 5) h times -1, which is -13
        // h. For source -5 h and destination +8 h, the first branch returns 5 + 8 = +13 h.
        int dstOffset = sourceTz.getOffset(timeStamp);
        int destDstOffset = destTz.getOffset(timeStamp);
        if (dstOffset < 0){
            //偏移量负值
            if (destDstOffset <= 0){
                destDstOffset = Math.abs(destDstOffset) * -1;
            }
            return Math.abs(dstOffset) + destDstOffset;
        }else {
            //偏移量正值 or 0
            if(destDstOffset > 0 ){
                destDstOffset = destDstOffset * -1;
            }else {
                destDstOffset = Math.abs(destDstOffset);
            }
            return (dstOffset + destDstOffset) * -1;
        }
    }

    public static boolean hideNavigationBar(View view){
        boolean success = true;
        try {
            // Looks the method up by reflection and reports false if it is missing or the call
            // throws; the view's system UI visibility is replaced by this single flag.
            Method method = View.class.getMethod("setSystemUiVisibility", int.class);
            method.invoke(view, SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    // 锁住WebView水平滚动
    public static void lockWebHorizonScrollTemporary(boolean lock) {
        // Only stores the value in the public static field; nothing in this class reads it.
        sLockWebHorizonScrollTemporary = lock;
    }

    /**
     * 设置光标颜色
     *
     * @param textView
     */
    public static void setCursorDrawable(final TextView textView, final Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                setCursorDrawableRes(textView);
                // Slots 0 and 1 of the cursor drawable array both receive the same drawable. When
                // the array cannot be reached nothing changes, and any exception from Array.set is
                // caught and printed.
                Object drawableArrayObject = getCursorDrawableArrayObject(textView);
                if (drawableArrayObject != null) {
                    Array.set(drawableArrayObject, 0, drawable);
                    Array.set(drawableArrayObject, 1, drawable);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void setCursorDrawableRes(TextView textView) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The field is looked up on targetClass rather than on the view's runtime class, because
     * getDeclaredField sees only fields declared by that exact class; this way a subclass of
     * ScrollView still works when ScrollView.class is passed. The EdgeEffect object in that field
     * then has its mEdge and mGlow fields replaced. A missing field, or a null field value that
     * makes getClass throw, is caught and returns false.
     */
    private static boolean setEdgeEffectDrawable(View view, Class<?> targetClass, String fieldName, Drawable edgeDrawable, Drawable glowDrawable) {
        boolean success = true;
        try {
            //获得对象
            Field targetClassField = targetClass.getDeclaredField(fieldName);
            targetClassField.setAccessible(true);
            Object targetClassObject = targetClassField.get(view);
            //获得EdgeEffect
            Class<?> edgeEffectClass = targetClassObject.getClass();

            Field edgeEffectField = edgeEffectClass.getDeclaredField("mEdge");
            edgeEffectField.setAccessible(true);
            edgeEffectField.set(targetClassObject, edgeDrawable);

            Field glowEffectField = edgeEffectClass.getDeclaredField("mGlow");
            glowEffectField.setAccessible(true);
            glowEffectField.set(targetClassObject, glowDrawable);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /*
    ==================================修改AbsListView子类滚动的边框效果=================================
     */
    public static boolean setEdgeEffectDrawable(AbsListView view, Drawable edgeDrawable, Drawable glowDrawable) {
        boolean success = true;
        // Both fields are always attempted. The result is true only if both were replaced, and one
        // can succeed while the other fails.
        success &= setEdgeEffectDrawable(view, AbsListView.class, EDGEGLOW_TOP, edgeDrawable, glowDrawable);
        success &= setEdgeEffectDrawable(view, AbsListView.class, EDGEGLOW_BOTTOM, edgeDrawable, glowDrawable);
        return success;
    }

    public static boolean setEdgeEffectDrawable(HorizontalScrollView view, Drawable edgeDrawable, Drawable glowDrawable) {
        boolean success = true;
        success &= setEdgeEffectDrawable(view, HorizontalScrollView.class, EDGEGLOW_LEFT, edgeDrawable, glowDrawable);
        success &= setEdgeEffectDrawable(view, HorizontalScrollView.class, EDGEGLOW_RIGHT, edgeDrawable, glowDrawable);
        return success;
    }

    public static boolean setEdgeEffectDrawable(ScrollView view, Drawable edgeDrawable, Drawable glowDrawable) {
        boolean success = true;
        success &= setEdgeEffectDrawable(view, ScrollView.class, EDGEGLOW_TOP, edgeDrawable, glowDrawable);
        success &= setEdgeEffectDrawable(view, ScrollView.class, EDGEGLOW_BOTTOM, edgeDrawable, glowDrawable);
        return success;
    }

    /*
    ==================================修改View滚动条样式================================
     */
    public static boolean setScrollbarDrawable(View view, Drawable drawable, String method) {
        // Fetches the scroll bar object, then calls the named public method on it with the
        // drawable. A view without a scroll cache, a missing method or a failing call all return
        // false.
        boolean success = true;
        try {
            Object scrollBarObject = getScrollBarDrawableObject(view);
            if (scrollBarObject != null) {
                Class<?> scrollBarClass = scrollBarObject.getClass();
                Method m = scrollBarClass.getMethod(method, Drawable.class);
                m.invoke(scrollBarObject, drawable);
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The four wrappers differ only in the method name they pass, each changing one part of the
     * view's scroll bars.
     */
    public static boolean setScrollbarHorizontalThumbDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_HORIZONTAL_THUMB);
    }

    public static boolean setScrollbarHorizontalTrackDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_HORIZONTAL_TRACK);
    }

    public static boolean setScrollbarVerticalThumbDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_VERTICAL_THUMB);
    }

    public static boolean setScrollbarVerticalTrackDrawable(View view, Drawable drawable) {
        return setScrollbarDrawable(view, drawable, SCROLLBAR_DRAWABLE_SET_VERTICAL_TRACK);
    }

    private static boolean setViewOverScrollMode(View view, int model) {
        boolean success = true;
        try {
            // enableEdgeEffect and disableEdgeEffect pass their mode constants here. If the lookup
            // or the call fails, the exception is printed and false is returned.
            Method m = View.class.getMethod("setOverScrollMode", int.class);
            m.invoke(view, model);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
}
