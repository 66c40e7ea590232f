/*
 * Static helpers for Android UI and text work: dp and sp to pixel conversion, text measuring and
 * truncation, summing view offsets up the parent chain, placeholder formatting, a byte reordering
 * for account data and time zone shifts. Several helpers reach hidden framework fields or methods
 * by reflection (editor cursor drawables, the scroll bar drawable, edge glow effects, over-scroll
 * mode, system UI visibility); they catch every exception, print the stack trace and most report
 * failure through a false or null return. The static paint and textPaint fields are created lazily
 * and shared by all measuring helpers, and each of those helpers sets the text size itself before
 * measuring.
 */
package com.lanvilor.qrcode.common.util.temp;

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
import android.provider.MediaStore.Images.ImageColumns;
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

/**
 * 
 * 这个地方暂放一些通用的工具方法
 *
 */
public final class Utilities {
	/**
	 * 清除Canvas层叠内容Paint（方法a.Paint.Style.FILL; b.mPaint.setColor(Color.TRANSPARENT);
	 * c.Paint.Mode.CLEAR;）
	 */
	public static final Paint clearPaint = new Paint();
	
	/**
	 * Canvas层叠内容Paint
	 */
	public static final Paint srcPaint = new Paint();

	static {
		// CLEAR erases the destination pixels wherever this paint draws, leaving them transparent.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// SRC replaces the destination pixels with the source, ignoring whatever was drawn
		// beneath.
		srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}

	/**
	 * Seed for generateID; the first call returns this value and each later call returns one more.
	 */
	private static int id_base = 0x60000000;
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * @param context
	 * @param dipValue 
	 * @return
	 */
	public static float convertDipToPixels(Context context, float dipValue) {
		float result = .0f;

		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 lets a caller that truncates to int round to nearest: 7dp at density 1.5 gives
		// 10.5 + 0.5 = 11.0, which becomes 11.
		result = dipValue * scale + 0.5f;

		return result;
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * @param context
	 * @param spValue 
	 * @return
	 */
	public static float convertSpToPixels(Context context, float spValue) {
		float result = .0f;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// No rounding term is added here; 14sp at a scaled density of 2.0 gives exactly 28.0.
		result = scaledDensity * spValue;
		return result;
	}

	/**
	 * 不同时区的时间转换
	 * @param msTime 要转换的时间
	 * @param srcTimeZone 要转换的时间原所在的时区
	 * @param destTimeZone 需要转换为目标时区
	 * @return
	 */
	public static long convertTime(long msTime, TimeZone srcTimeZone, TimeZone destTimeZone) {
		long rlt = msTime;
		// The offset equals the destination zone offset minus the source zone offset, both taken
		// at msTime; moving from UTC+8 to UTC subtracts 28800000 ms.
		long localOffset = getTimeZoneOffset(msTime, srcTimeZone, destTimeZone);
		rlt += localOffset;

		return rlt;
	}

	/**
	 * 将字符串裁切成指定的长度
	 * @param originStr 待裁剪字符串
	 * @param textSize 
	 * @param strLength 目标长度
	 * @param where 超出目标字符长度自动追加字符串的位置 NULL表示自动截断
	 * @return
	 */
	public final static String cutStringForWidth(String originStr, int textSize, int strLength, TextUtils.TruncateAt where) {
		// A positive strLength is passed to TextUtils.ellipsize as the available width in pixels;
		// zero or a negative value returns null, while a null input returns null and an empty one
		// is returned unchanged.
		String str = null;
		if (originStr == null) {
			return null;
		} else if (originStr.length() == 0) {
			return originStr;
		}

		// The shared paint and textPaint keep whatever text size the last caller set, so the size
		// is applied again before every measurement.
		if (paint == null) {
			paint = new Paint();
		}
		if (textPaint == null) {
			textPaint = new TextPaint();
		}

		if (strLength > 0) {
			paint.setTextSize(textSize);
			// TextUtils.ellipsize measures with a TextPaint, so the settings of the shared Paint
			// are copied into it.
			textPaint.set(paint);
			str = String.valueOf(TextUtils.ellipsize(originStr, textPaint, strLength, where));
		}

		return str;
	}

	/**
	 * 关闭“拖到边界时的蓝光效果”
	 */
	public final static boolean disableEdgeEffect(View v) {
		return setViewOverScrollMode(v, View.OVER_SCROLL_NEVER);
	}

	public final static EditText editTextViewClickSelectName(final Context context, EditText editView, final boolean selectNameSubfix) {
		// With focus off, the first tap reaches the click listener instead of focusing the field,
		// so the selection below runs before typing starts.
		editView.setFocusable(false);
		editView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Only the first click does the work; once focusable in touch mode is on, later
				// clicks skip this block and the field behaves normally.
				if (view.isFocusableInTouchMode() == false) {
					view.setFocusableInTouchMode(true);

					Should.beTrue(view instanceof EditText);
					EditText edit = (EditText) view;

					if (selectNameSubfix) {
						// 全选
						edit.selectAll();
					} else {
						String androidFileName = edit.getText().toString();
						int subfixIndex = androidFileName.lastIndexOf('.');
						// For "photo.jpg" the index is 5 and "photo" is selected; a name with no
						// dot, or one whose only dot is first such as ".nomedia", gets no
						// selection.
						if (subfixIndex > 0) {
							// 选中文件名（不含后缀）
							edit.setSelection(0, subfixIndex);
						}
					}

					// 弹出软键盘
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard between shown and hidden rather than
					// forcing it to show.
					if (imm != null) {
						//无论之前是何种状态都数值取反
						imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
		});
		return editView;
	}

	/**
	 * Passes true, which makes the click select the whole text.
	 */
	public final static EditText editViewClickSelectAll(final Context context, EditText editTextView) {
		return editTextViewClickSelectName(context, editTextView, true);
	}

	/**
	 * 开启“拖到边界时的蓝光效果”
	 */
	public final static boolean enableEdgeEffect(View v) {
		return setViewOverScrollMode(v, View.OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	/**
	 * 编码Account相关id等信息
	 * @param infoBuf
	 * @return
	 */
	public final static byte[] encodeAccountInfo(byte[] infoBuf) {
		// The output is one byte longer than the input, and the extra last byte records mark; an
		// empty input fails when its last byte is read.
		byte[] rltBuf = new byte[infoBuf.length + 1];
		int rltIndex = 0;
		int rltSubfixIndex = infoBuf.length - 1;

		// With a non-negative last byte, mark is 2, 3 or 4.
		int mark = infoBuf[infoBuf.length - 1] % 3 + 2;
		// Walking from the end, bytes whose index divides by mark fill the front in order, the
		// rest fill backwards from the second-to-last slot, so the two fills meet exactly. With
		// five bytes b0..b4 and b4 = 7, mark is 3 and the result is b3, b0, b1, b2, b4, '3'.
		for (int i = infoBuf.length - 1; i >= 0; i--) {
			if (i % mark == 0) {
				rltBuf[rltIndex] = infoBuf[i];
				rltIndex++;
			} else {
				rltBuf[rltSubfixIndex] = infoBuf[i];
				rltSubfixIndex--;
			}
		}
		// Adding 48 stores mark as its ASCII digit, for example 3 becomes '3'.
		rltBuf[rltBuf.length - 1] = (byte) (mark + 48);

		return rltBuf;
	}

	/**
	 * 将字符串中的占位符替换成实际参数字符串
	 * @param str 要进行替换的原字符串 占位标记为"[spstr"+参数编号+"]"（比如占位标记[spstr1]、[spstr2]）
	 * @param arguments 要替换的参数
	 * @return 返回格式化后的字符串
	 */
	public static String formatString(String str, int... arguments) {
		if (str != null) {
			// Placeholders are numbered from 1, so formatString("[spstr1]/[spstr2]", 3, 10) gives
			// "3/10"; placeholders with no matching argument stay in the text.
			for (int i = 0; i < arguments.length; i++) {
				str = str.replace("[spstr" + (i + 1) + "]", arguments[i] + "");
			}
		}
		return str;
	}

	/**
	 * 将字符串中的占位符替换成实际参数字符串
	 * @param str 要进行替换的原字符串 占位标记为"[spstr"+参数编号+"]"（比如占位标记[spstr1]、[spstr2]）
	 * @param arguments 要替换的参数
	 * @return 返回格式化后的字符串
	 */
	public static String formatString(String str, String... arguments) {
		if (str != null) {
			for (int i = 0; i < arguments.length; i++) {
				// A null element becomes the text "null" through string concatenation.
				str = str.replace("[spstr" + (i + 1) + "]", arguments[i] + "");
			}
		}
		return str;
	}

	public static int generateID() {
		// The counter is read and then incremented, so consecutive calls return distinct values
		// until it overflows.
		return id_base++;
	}

	public static boolean getChildLocationRelativeToAncestors(View parent, View childView, int[] outLocation) {
		boolean result = false;
		// outLocation must hold at least two elements: x is written to index 0 and y to index 1.
		if (childView != null && parent != null && outLocation != null) {
			result = true;

			outLocation[0] = childView.getLeft();
			outLocation[1] = childView.getTop();

			ViewParent childParent = childView.getParent();

			// Scroll offsets are not subtracted here, so the sum is layout position only; the walk
			// ends at parent or at the first ancestor that is not a View.
			while (childParent instanceof View && childParent != parent) {
				View fatherView = (View) childParent;
				outLocation[0] += fatherView.getLeft();
				outLocation[1] += fatherView.getTop();

				childParent = fatherView.getParent();
			}

			// If parent is not an ancestor of childView the method returns false, but outLocation
			// still holds the partial sums.
			if (childParent != parent) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 颜色选择器
	 * @param normal 正常颜色
	 * @param pressed 点击按钮颜色
	 * @param selected 选中颜色
	 * @return ColorStateList 更新TextView颜色时传入，将改变View颜色
	 */
	public static ColorStateList getColorStateList(int normal, int pressed, int selected) {
		ColorStateList sList = null;

		try {
			// ColorStateList takes the first state set that matches, so selected wins over
			// pressed, and the empty set must come last because it matches every state.
			int[] colors = new int[] { selected, pressed, normal };
			int[][] states = new int[3][];
			states[0] = new int[] { android.R.attr.state_selected };
			states[1] = new int[] { android.R.attr.state_pressed };
			states[2] = new int[] {};

			sList = new ColorStateList(states, colors);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sList;
	}

	/**
	 * 获取mCursorDrawable<br>
	 * TextView.mEditor --> Editor.mCursorDrawable (Drawable[]) <br>
	 */
	private static Object getCursorDrawableArrayObject(TextView textView) {
		Object obj = null;
		// Below API 11, and whenever reflection fails or the text view has no editor, null is
		// returned.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Field f = TextView.class.getDeclaredField("mEditor");
				f.setAccessible(true);
				Object mEditorObj = f.get(textView);
				if (mEditorObj != null) {
					// The field is looked up on the editor's runtime class, so it must be declared
					// on that class itself, not on a superclass.
					f = mEditorObj.getClass().getDeclaredField("mCursorDrawable");
					f.setAccessible(true);
					obj = f.get(mEditorObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 坐标 以某个父容器作参照
	 * @param v 
	 * @param outLocation
	 * @param onHeight 
	 */
	public static void getGlobalLocation(View v, Point outLocation, int onHeight) {
		outLocation.x = v.getLeft();
		outLocation.y = v.getTop();

		ViewParent vp = v.getParent();

		// The walk stops at the first ancestor whose height is at least onHeight, and that
		// ancestor's own offset is not added; with onHeight 0 the first parent already stops it,
		// leaving only v's left and top.
		while (vp instanceof View) {
			if (((View) vp).getHeight() >= onHeight) {
				break;
			}

			outLocation.x += ((View) vp).getLeft();
			outLocation.y += ((View) vp).getTop();

			// Each intermediate ancestor's scroll is subtracted so the result follows the content
			// as it is actually shown.
			outLocation.x -= ((View) vp).getScrollX();
			outLocation.y -= ((View) vp).getScrollY();

			vp = vp.getParent();
		}
	}

	/**
	 * 通过系统封装好的Uri获取其所指向的文件的路径 
	 * @param context 上下文
	 * @param uri 对应的Uri
	 * @return
	 */
	public final static String getRealPathFromURI(Context context, Uri uri) {
		String result = "";
		if (context != null) {
			// A null projection asks the provider for all columns, so the data column is found by
			// name below.
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			// A null cursor falls back to the Uri's own path. An empty cursor, one without a data
			// column, or a null context returns "".
			if (cursor == null) {
				result = uri.getPath();
			} else {
				if (cursor.moveToFirst()) {
					int idx = cursor.getColumnIndex(ImageColumns.DATA);
					if (idx >= 0) {
						result = cursor.getString(idx);
					}
				}
				// The cursor is closed whether or not a row or the column was found.
				cursor.close();
			}
		}

		return result;
	}

	public static Object getScrollBarDrawableObject(View view) {
		Object obj = null;
		try {
			Field field = View.class.getDeclaredField("mScrollCache");
			field.setAccessible(true);

			Object cacheObj = field.get(view);

			// A view that never set up its scroll cache has a null mScrollCache, and null is
			// returned.
			if (cacheObj != null) {
				field = cacheObj.getClass().getDeclaredField("scrollBar");
				field.setAccessible(true);

				obj = field.get(cacheObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 获取String在某个字体大小下的长度(像素)
	 * @param textSize 字符字号
	 * @param str
	 * @return 在textSize字体大小下，str在TextView上实际显示的长度
	 */
	public static int getStringWidth(float textSize, String str) {
		int rlt = 0;
		// A non-positive text size or a null string returns 0; the measured width is truncated to
		// an int.
		if (textSize > 0 && str != null) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setTextSize(textSize);
			rlt = (int) paint.measureText(str);
		}
		return rlt;
	}

	/**
	 * 获取以某个字符字号显示在某个长度下合适的String
	 * @param textSize 字符字号
	 * @param str
	 * @param requireWidth 长度(像素)，在此范围内能完全显示
	 * @return 若参数错误，返回空字符串("");
	 */
	public static String getSuitableString(int textSize, String str, int requireWidth) {
		String result = "";
		if (paint == null) {
			paint = new Paint();
		}

		// A null, empty or whitespace-only string, or a non-positive width, returns "".
		if (paint != null && str != null && str.trim().length() != 0 && requireWidth > 0) {
			result = str;

			paint.setTextSize(textSize);
			// breakText counts how many leading characters fit within requireWidth, measuring
			// forward from the first character.
			int breakIndex = paint.breakText(str, 0, str.length(), true, requireWidth, null);
			// When not even the first character fits, breakIndex is 0 and the whole string is
			// returned unchanged.
			if (breakIndex > 0 && breakIndex <= str.length()) {
				result = str.substring(0, breakIndex);
			}
		}
		return result;
	}

	private static long getTimeZoneOffset(long msTime, TimeZone srcTimeZone, TimeZone destTimeZone) {
		int srcOffset = srcTimeZone.getOffset(msTime);
		int destOffset = destTimeZone.getOffset(msTime);
		int localOffset = 0;

		if (srcOffset >= 0) {
			// Both branches reduce to destOffset - srcOffset: for src 28800000 and dest 0 this is
			// 0 - 28800000 - 0 = -28800000.
			localOffset = 0 - srcOffset - (destOffset > 0 ? ((-1) * destOffset) : Math.abs(destOffset));
		} else {
			// Here srcOffset is negative, and the result is again destOffset - srcOffset, for
			// example src -18000000 and dest 3600000 give 21600000.
			localOffset = -srcOffset + (destOffset <= 0 ? ((-1) * Math.abs(destOffset)) : destOffset);
		}

		return localOffset;
	}

	/**
	 * 隐藏下方导航栏
	 * @param view 
	 * @return
	 */
	public static boolean hideNavigationBar(View view) {
		boolean result = true;
		try {
			// The method is looked up by reflection, so a missing method or a failed call returns
			// false instead of throwing.
			Method method = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
			method.invoke(view, SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 锁定WEB横向滚屏操作（竖向滚动不受此影响）
	 */
	public static void lockWebHorizonScrollTemporary(boolean sLockWebHorizonScrollTemporary) {
		// Only sets the public flag; nothing in this class reads it.
		Utilities.sLockWebHorizonScrollTemporary = sLockWebHorizonScrollTemporary;
	}

	/**
	 * 设置TextView光标 TextView
	 * @param textView
	 * @param drawable 
	 */
	public static void setCursorDrawable(TextView textView, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Makes a field accessible on a local Field object before the drawables are
				// replaced.
				setCursorDrawableRes(textView);

				Object arrayObj = getCursorDrawableArrayObject(textView);
				if (arrayObj != null) {
					// The first two slots of the editor's cursor drawable array both get the same
					// drawable; an array shorter than two ends up in the catch block.
					Array.set(arrayObj, 0, drawable);
					Array.set(arrayObj, 1, drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将TextView.mCursorDrawableRes设为可访问
	 * @param textView 
	 */
	private static void setCursorDrawableRes(TextView textView) {
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean setEdgeEffectDrawable(View view, Class<?> clz, String fieldName, Drawable edgeDrawable, Drawable glowDrawable) {
		boolean result = true;

		try {

			Field field = clz.getDeclaredField(fieldName);
			field.setAccessible(true);

			// A null edge effect field makes getClass throw, and the method returns false.
			Object edgeEffectObj = field.get(view);

			Class<?> objClz = edgeEffectObj.getClass();

			// Both the edge and the glow drawables are replaced on the same edge effect object.
			field = objClz.getDeclaredField("mEdge");
			field.setAccessible(true);
			field.set(edgeEffectObj, edgeDrawable);

			field = objClz.getDeclaredField("mGlow");
			field.setAccessible(true);
			field.set(edgeEffectObj, glowDrawable);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 设置列表拖到边缘时的蓝光效果（排除对模糊性算法图片的场合的使用）
	 * @param listView
	 * @param glowDrawable 蓝光效果（有样式）
	 * @param edgeDrawable 边界（透明）
	 * @return 
	 */
	public static boolean setEdgeEffectDrawable(AbsListView listView, Drawable edgeDrawable, Drawable glowDrawable) {
		boolean result = true;

		// The non-short-circuit &= runs both calls even when the first fails, and the result is
		// true only if both succeed.
		result &= setEdgeEffectDrawable(listView, AbsListView.class, EDGEGLOW_TOP, edgeDrawable, glowDrawable);
		result &= setEdgeEffectDrawable(listView, AbsListView.class, EDGEGLOW_BOTTOM, edgeDrawable, glowDrawable);

		return result;
	}

	/**
	 * 设置横向滚动容器拖到边缘时的蓝光效果（排除对模糊性算法图片的场合的使用）
	 * @param horizonScroll
	 * @param glowDrawable 蓝光效果（有样式）
	 * @param edgeDrawable 边界（透明）
	 * @return
	 */
	public static boolean setEdgeEffectDrawable(HorizontalScrollView horizonScroll, Drawable edgeDrawable, Drawable glowDrawable) {
		boolean result = true;

		// The left and right glows are set separately; either failing makes the result false.
		result &= setEdgeEffectDrawable(horizonScroll, HorizontalScrollView.class, EDGEGLOW_LEFT, edgeDrawable, glowDrawable);
		result &= setEdgeEffectDrawable(horizonScroll, HorizontalScrollView.class, EDGEGLOW_RIGHT, edgeDrawable, glowDrawable);

		return result;
	}

	/**
	 * 设置滚动视图拖到边缘时的蓝光效果（排除对模糊性算法图片的场合的使用）
	 * @param scrollView
	 * @param glowDrawable 蓝光效果（有样式）
	 * @param edgeDrawable 边界（透明）
	 * @return 
	 */
	public static boolean setEdgeEffectDrawable(ScrollView scrollView, Drawable edgeDrawable, Drawable glowDrawable) {
		boolean result = true;

		// Uses the same field names as the list view case, looked up on ScrollView this time.
		result &= setEdgeEffectDrawable(scrollView, ScrollView.class, EDGEGLOW_TOP, edgeDrawable, glowDrawable);
		result &= setEdgeEffectDrawable(scrollView, ScrollView.class, EDGEGLOW_BOTTOM, edgeDrawable, glowDrawable);

		return result;
	}
	
	public static boolean setScrollbarDrawable(View view, Drawable drawable, String methodName) {
		boolean result = true;

		try {
			Object obj = getScrollBarDrawableObject(view);
			if (obj != null) {
				// getMethod finds only public methods with a single Drawable parameter; any other
				// signature throws and gives false.
				Method m = obj.getClass().getMethod(methodName, new Class<?>[] { Drawable.class });
				m.invoke(obj, drawable);
			} else {
				// A view without a scroll bar object returns false without trying the method.
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static boolean setScrollbarHorizontalThumbDrawable(View view, Drawable drawable) {
		// Each of these four wrappers only picks which scroll bar setter name is invoked.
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

	/**
	 * 设置拖到边缘时的蓝光效果
	 */
	private static boolean setViewOverScrollMode(View view, int type) {
		boolean result = true;
		try {
			// Called by reflection, so a view or platform without this method returns false
			// instead of throwing.
			Method method = View.class.getMethod("setOverScrollMode", Integer.TYPE);
			method.invoke(view, type);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private static final int OVER_SCROLL_IF_CONTENT_SCROLLS = 1;

	private static final int OVER_SCROLL_NEVER = 2;

	/**
	 * Passed to setSystemUiVisibility by hideNavigationBar.
	 */
	private static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;

	/**
	 * Private field names of the edge glow effects, read by reflection in setEdgeEffectDrawable.
	 */
	private static final String EDGEGLOW_TOP = "mEdgeGlowTop";
	private static final String EDGEGLOW_BOTTOM = "mEdgeGlowBottom";
	private static final String EDGEGLOW_LEFT = "mEdgeGlowLeft";
	private static final String EDGEGLOW_RIGHT = "mEdgeGlowRight";

	/**
	 * Names of public setters on the scroll bar drawable object, invoked by setScrollbarDrawable.
	 */
	private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_THUMB = "setHorizontalThumbDrawable";
	private static final String SCROLLBAR_DRAWABLE_SET_HORIZONTAL_TRACK = "setHorizontalTrackDrawable";
	private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_THUMB = "setVerticalThumbDrawable";
	private static final String SCROLLBAR_DRAWABLE_SET_VERTICAL_TRACK = "setVerticalTrackDrawable";

	/**
	 * Created on first use by cutStringForWidth and filled from paint before each ellipsize call.
	 */
	private static TextPaint textPaint = null;

	/**
	 * 根据String的长度（像素）裁切
	 */
	private static Paint paint = null;

	/**
	 * Public so other code can read the value stored by lockWebHorizonScrollTemporary.
	 */
	public static boolean sLockWebHorizonScrollTemporary = false;
}
