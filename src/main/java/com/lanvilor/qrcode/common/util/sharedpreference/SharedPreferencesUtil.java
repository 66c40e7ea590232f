/*
 * Wraps Android SharedPreferences with static getters and setters for boolean, float, int, long
 * and String values. Each takes a context and file name, and short overloads fill in the cached
 * mContext and DEFAULT_FILE_NAME. Every access opens the file with MODE_PRIVATE. A null context
 * makes readers return the caller's default and makes writers do nothing. The Sync writers,
 * putLongValue with sync true, clear, removeValue and save use commit, which blocks until the data
 * is written; the other writers use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.lanvilor.qrcode.common.util.sharedpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinovio.common.util.ContextManager;

import java.util.Iterator;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {

	/**
	 * Name of the preferences file used by every overload that takes no file name, and always by
	 * removeValue.
	 */
	public static final String DEFAULT_FILE_NAME = "9664302A405DA1820E68DD54BE1E9868";
	/**
	 * Read once when the class is initialized and passed through by the short overloads, so if it
	 * is null they act as with a null context: readers return the default and writes are dropped.
	 */
	private static Context mContext = ContextManager.getApplicationContext();

	/**
	 * A null editor is ignored, so nothing is written.
	 */
	public static void applySharedPreference(SharedPreferences.Editor editor) {
		if (editor == null)
			return;
        // fall back to a synchronous commit if apply fails
        try {
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
            editor.commit();
        }		
	}
	/**
	 * Removes every key in the file and blocks until the emptied file is written; a null context
	 * is ignored.
	 */
	public static void clear(Context context, String fileName) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		}
	}
	public static void clear(String fileName) {
		clear(mContext, fileName);
	}

	/**
	 * Returns defaultValue when the context is null or the key is absent; a key stored with
	 * another type makes SharedPreferences throw ClassCastException instead of returning the
	 * default.
	 */
	public static boolean getBooleanValue(Context context, String fileName,
			String key, boolean defaultValue) {

		boolean value = defaultValue;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			if (sp != null) {
				value = sp.getBoolean(key, defaultValue);
			}
		}
		return value;
	}
	public static boolean getBooleanValue(String key, boolean defaultValue) {
		return getBooleanValue(mContext, DEFAULT_FILE_NAME, key, defaultValue);
	}

	/**
	 * Same pattern as getBooleanValue, e.g. a missing key with default 1.5f returns 1.5f.
	 */
	public static float getFloatValue(Context context, String fileName,
			String key, float defaultValue) {

		float value = defaultValue;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			value = sp.getFloat(key, defaultValue);
		}
		return value;
	}
	public static float getFloatValue(String key, float defaultValue) {
		return getFloatValue(mContext, DEFAULT_FILE_NAME, key, defaultValue);
	}

	public static int getIntValue(Context context, String fileName,
			String key, int defaultValue) {

		int value = defaultValue;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			value = sp.getInt(key, defaultValue);
		}
		return value;
	}
	public static int getIntValue(String key, int defaultValue) {
		return getIntValue(mContext, DEFAULT_FILE_NAME, key, defaultValue);
	}

	/**
	 * Long values come back only for keys written with putLong; an int written under the same key
	 * is a different type and will not be widened.
	 */
	public static long getLongValue(Context context, String fileName,
			String key, long defaultValue) {

		long value = defaultValue;

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			if (sp != null) {
				value = sp.getLong(key, defaultValue);
			}
		}
		return value;
	}
	public static long getLongValue(String key, long defaultValue) {
		return getLongValue(mContext, DEFAULT_FILE_NAME, key, defaultValue);
	}

	/**
	 * Counts entries of all types in the file; a null context or a null or empty file name gives
	 * 0, and a file holding keys a and b gives 2.
	 */
	public static int getSize(Context context, String fileName) {
		if (context == null || TextUtils.isEmpty(fileName))
			return 0;
		SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		return map == null ? 0 : map.size();
	}

	/**
	 * A null defaultValue is allowed and is returned as-is for a missing key.
	 */
	public static String getStringValue(Context context, String fileName,
			String key, String defaultValue) {

		String value = defaultValue;

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			value = sp.getString(key, defaultValue);
		}
		return value;
	}
	public static String getStringValue(String key, String defaultValue) {
		return getStringValue(mContext, DEFAULT_FILE_NAME, key, defaultValue);
	}

	/**
	 * True when the key holds a value of any type; false for a null context.
	 */
	public static boolean isExistKey(Context context, String fileName,
			String key) {

		boolean b = false;

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			b = sp.contains(key);
		}

		return b;
	}

	/**
	 * Asynchronous write: reads in this process see the new value immediately, while the disk
	 * write may finish later.
	 */
	public static void putBooleanValue(Context context, String fileName, String key,
			boolean value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			if (editor != null) {
				editor.putBoolean(key, value);
				editor.apply();

			}
		}
	}
	public static void putBooleanValue(String key, boolean value) {
		putBooleanValue(mContext, DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * Blocking counterpart of putBooleanValue: the value is on disk when this returns.
	 */
	public static void putBooleanValueSync(Context context, String fileName,
			String key, boolean value) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			if (sp != null) {

				SharedPreferences.Editor editor = sp.edit();
				if (editor != null) {
					editor.putBoolean(key, value);
					editor.commit();					
				}
			}
		}
	}

	public static void putFloatValue(Context context, String fileName, String key,
			float value) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.apply();				
		}
	}
	public static void putFloatValue(String key, float value) {
		putFloatValue(mContext, DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * Blocks on commit, like putBooleanValueSync but for floats.
	 */
	public static void putFloatValueSync(Context context, String fileName,
			String key, float value) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putFloat(key, value);
			editor.commit();
		}
	}

	public static void putIntValue(Context context, String fileName, String key,
			int value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			if (sp != null) {
				SharedPreferences.Editor editor = sp.edit();

				if (editor != null) {
					editor.putInt(key, value);
					editor.apply();					
				}
			}
		}
	}
	public static void putIntValue(String key, int value) {
		putIntValue(mContext, DEFAULT_FILE_NAME, key, value);
	}

	public static void putIntValueSync(Context context, String fileName,
			String key, int value) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			if (editor != null) {
				editor.putInt(key, value);
				editor.commit();
			}
		}
	}

	/**
	 * Takes the asynchronous path by passing sync as false.
	 */
	public static void putLongValue(Context context, String fileName, String key,
			long value) {
		putLongValue(context, fileName, key, value, false);
	}

	/**
	 * sync selects commit, which writes before returning, over apply, which writes in the
	 * background.
	 */
	public static void putLongValue(Context context, String fileName,
			String key, long value, boolean sync) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			if (sp != null) {

				SharedPreferences.Editor editor = sp.edit();
				if (editor != null) {
					editor.putLong(key, value);
					if (sync) {
						editor.commit();
					} else {
						editor.apply();						
					}
				}
			}
		}
	}
	public static void putLongValue(String key, long value) {
		putLongValue(mContext, DEFAULT_FILE_NAME, key, value);
	}

	/**
	 * Passes sync as true, so the caller waits for the disk write.
	 */
	public static void putLongValueSync(Context context, String fileName,
			String key, long value) {
		putLongValue(context, fileName, key, value, true);
	}

	/**
	 * A null value removes the key, as Editor.putString does with null.
	 */
	public static void putStringValue(Context context, String fileName,
			String key, String value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			if (sp != null) {

				SharedPreferences.Editor editor = sp.edit();
				if (editor != null) {
					editor.putString(key, value);
					editor.apply();					
				}
			}
		}
	}
	public static void putStringValue(String key, String value) {
		putStringValue(mContext, DEFAULT_FILE_NAME, key, value);
	}
	/**
	 * Puts every entry into one editor and calls apply once, so all entries become visible
	 * together. A null context, a null map or an empty map writes nothing, and an entry with a
	 * null value removes its key.
	 */
	public static void putStringValues(Context context, String fileName, Map<String, String> valueMap) {
		if (context != null && valueMap != null) {
			int size = valueMap.size();			
			if (size > 0) {
				SharedPreferences sp = context.getSharedPreferences(fileName,
	                    Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				Iterator<Map.Entry<String, String>> it = valueMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					editor.putString(entry.getKey(), entry.getValue());						
				}
				editor.apply();	
			}
		}
	}
	/**
	 * Always acts on DEFAULT_FILE_NAME, whatever file other calls used, and blocks until the
	 * removal is written.
	 */
	public static void removeValue(Context context, String key) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			editor.remove(key);
			editor.commit();
		}
	}

	public static void removeValue(String key) {
		removeValue(mContext, key);
	}

	/**
	 * Commits an editor that holds no changes, which blocks while the file is written.
	 */
	public static void save(Context context, String fileName) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

			sp.edit().commit();
		}
	}
}
