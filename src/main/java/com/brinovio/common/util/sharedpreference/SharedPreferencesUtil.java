/*
 * Reads and writes typed values in Android SharedPreferences files opened in private mode. Each
 * operation takes a Context and a file name, or, in the shorter overloads, falls back to the
 * context cached when the class loads and the fixed default file name. Getters return the caller's
 * default (or 0 or false) when the context is null. Plain writers queue changes with apply(),
 * which returns at once and writes to disk in the background. The Sync variants, clear,
 * removeValue and save call commit(), which writes before returning. The only state shared by the
 * static methods is the cached context and the default file name.
 */
package com.brinovio.common.util.sharedpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinovio.common.util.ContextManager;

import java.util.Map;

/**
 * Suppresses Android lint's warning about SharedPreferences editors that are obtained but not
 * visibly committed or applied.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {

    /**
     * File used by every overload that takes no file name, and always by removeValue, even when
     * the caller passes its own context.
     */
    public final static String DEFAULT_FILE_NAME = "9664302A405DA1820E68DD54BE1E9868";

    /**
     * Persists an editor the caller has already filled. It tries apply() first; if that throws, it
     * logs the error and falls back to commit(), which writes synchronously. A null editor is
     * ignored.
     */
    public static void applySharedPreference(SharedPreferences.Editor _editor) {
        if (_editor != null) {
            try {
                _editor.apply();
            } catch (Throwable e) {
                e.printStackTrace();
                _editor.commit();
            }
        }
    }

    /**
     * Removes every key in the named file and commits synchronously, so the file is empty when
     * this returns. It does nothing if the context is null.
     */
    public static void clear(Context context, String _filename) {
        SharedPreferences sp;

        if (context != null) {
            sp = context.getSharedPreferences(_filename, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Relies on the cached context, so it silently does nothing if that context was null when the
     * class loaded.
     */
    public static void clear(String _filename) {
        clear(mContext, _filename);
    }

    /**
     * Returns _default when the context is null, the preferences object is null or the key is
     * absent. Otherwise it returns the stored boolean.
     */
    public static boolean getBooleanValue(Context context, String _fileName, String _key,
                                          boolean _default) {
        boolean result = _default;
        SharedPreferences sharedPreferences;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                result = sharedPreferences.getBoolean(_key, _default);
            }
        }

        return result;
    }

    /**
     * Short form of the getter above, reading from the default file through the cached context.
     * The other single-key overloads follow the same pattern.
     */
    public static boolean getBooleanValue(String _key, boolean _default) {
        return getBooleanValue(mContext, DEFAULT_FILE_NAME, _key, _default);
    }

    public static float getFloatValue(Context context, String _fileName, String _key,
                                      float _default) {
        float value = _default;
        SharedPreferences sharedPreferences;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            // The platform throws ClassCastException if the key holds a value of another type;
            // that exception propagates to the caller.
            value = sharedPreferences.getFloat(_key, _default);
        }

        return value;
    }

    public static float getFloatValue(String _key, float _default) {
        return getFloatValue(mContext, DEFAULT_FILE_NAME, _key, _default);
    }

    public static int getIntValue(Context context, String _fileName, String _key, int _default) {
        int value = _default;
        SharedPreferences sharedPreferences;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            value = sharedPreferences.getInt(_key, _default);
        }

        return value;
    }

    public static int getIntValue(String _key, int _default) {
        return getIntValue(mContext, DEFAULT_FILE_NAME, _key, _default);
    }

    public static long getLongValue(Context context, String _fileName, String _key,
                                    long _default) {
        long value = _default;
        SharedPreferences sharedPreferences;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                value = sharedPreferences.getLong(_key, _default);
            }
        }

        return value;
    }

    public static long getLongValue(String _key, long _default) {
        return getLongValue(mContext, DEFAULT_FILE_NAME, _key, _default);
    }

    /**
     * Counts the entries by taking a snapshot with getAll(). It returns 0 for a null context, or
     * for a null or empty file name. For example, a file holding keys "a" and "b" gives 2.
     */
    public static int getSize(Context context, String _sharedPreferencesName) {
        int result = 0;
        SharedPreferences sharedPreferences;

        if ((context != null) && (!TextUtils.isEmpty(_sharedPreferencesName))) {
            sharedPreferences = context.getSharedPreferences(_sharedPreferencesName,
                    Context.MODE_PRIVATE);
            Map<String, ?> all = sharedPreferences.getAll();

            if (all != null) {
                result = all.size();
            }
        }

        return result;
    }

    public static String getStringValue(Context context, String _fileName, String _key,
                                        String _default) {
        String value = _default;
        SharedPreferences sharedPreferences;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            value = sharedPreferences.getString(_key, _default);
        }

        return value;
    }

    public static String getStringValue(String _key, String _default) {
        return getStringValue(mContext, DEFAULT_FILE_NAME, _key, _default);
    }

    /**
     * True if the key exists with a value of any type. False when the context is null.
     */
    public static boolean isExistKey(Context context, String _filename, String _key) {
        boolean result = false;
        SharedPreferences sp;

        if (context != null) {
            sp = context.getSharedPreferences(_filename, Context.MODE_PRIVATE);
            result = sp.contains(_key);
        }

        return result;
    }

    /**
     * With apply(), readers of the same preferences see the new value immediately, but the disk
     * write happens asynchronously. A crash before that write finishes can lose the value.
     */
    public static void putBooleanValue(Context context, String _fileName, String _key,
                                       boolean _value) {
        SharedPreferences.Editor editor;

        if (context != null) {
            editor = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE).edit();

            if (editor != null) {
                editor.putBoolean(_key, _value);
                editor.apply();
            }
        }
    }

    public static void putBooleanValue(String _key, boolean _value) {
        putBooleanValue(mContext, DEFAULT_FILE_NAME, _key, _value);
    }

    /**
     * commit() blocks the calling thread until the write finishes. Its boolean success result is
     * discarded, so callers cannot tell whether the write failed.
     */
    public static void putBooleanValueSync(Context context, String _fileName, String _key,
                                           boolean _value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();

                if (editor != null) {
                    editor.putBoolean(_key, _value);
                    editor.commit();
                }
            }
        }
    }

    public static void putFloatValue(Context context, String _fileName, String _key,
                                     float _value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            editor.putFloat(_key, _value);
            editor.apply();
        }
    }

    public static void putFloatValue(String _key, float _value) {
        putFloatValue(mContext, DEFAULT_FILE_NAME, _key, _value);
    }

    public static void putFloatValueSync(Context context, String _fileName, String _key,
                                         float _value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            editor.putFloat(_key, _value);
            editor.commit();
        }
    }

    public static void putIntValue(Context context, String _fileName, String _key, int _value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();

                if (editor != null) {
                    editor.putInt(_key, _value);
                    editor.apply();
                }
            }
        }
    }

    public static void putIntValue(String _key, int _value) {
        putIntValue(mContext, DEFAULT_FILE_NAME, _key, _value);
    }

    public static void putIntValueSync(Context context, String _fileName, String _key,
                                       int _value) {
        SharedPreferences.Editor editor;

        if (context != null) {
            editor = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE).edit();

            if (editor != null) {
                editor.putInt(_key, _value);
                editor.commit();
            }
        }
    }

    /**
     * Asynchronous form; it delegates to the five-argument overload with _isSync set to false.
     */
    public static void putLongValue(Context context, String _fileName, String _key,
                                    long _value) {
        putLongValue(context, _fileName, _key, _value, false);
    }

    /**
     * The single implementation shared by all long writers. _isSync chooses between a blocking
     * commit() when true and a background apply() when false.
     */
    public static void putLongValue(Context context, String _fileName, String _key,
                                    long _value, boolean _isSync) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();

                if (editor != null) {
                    editor.putLong(_key, _value);

                    if (_isSync) {
                        editor.commit();
                    } else {
                        editor.apply();
                    }
                }
            }
        }
    }

    public static void putLongValue(String _key, long _value) {
        putLongValue(mContext, DEFAULT_FILE_NAME, _key, _value);
    }

    /**
     * Blocking form; it delegates with _isSync set to true.
     */
    public static void putLongValueSync(Context context, String _fileName, String _key,
                                        long _value) {
        putLongValue(context, _fileName, _key, _value, true);
    }

    public static void putStringValue(Context context, String _fileName, String _key,
                                      String _value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);

            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();

                if (editor != null) {
                    editor.putString(_key, _value);
                    editor.apply();
                }
            }
        }
    }

    public static void putStringValue(String _key, String _value) {
        putStringValue(mContext, DEFAULT_FILE_NAME, _key, _value);
    }

    /**
     * Puts all entries into one editor and applies once, so the strings are written together as a
     * single batch. A null or empty map, or a null context, changes nothing. Under the platform's
     * rules, a null value in the map removes that key.
     */
    public static void putStringValues(Context context, String _fileName,
                                       Map<String, String> _values) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if ((context != null) && (_values != null) && (_values.size() > 0)) {
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            for (Map.Entry<String, String> item : _values.entrySet()) {
                editor.putString(item.getKey(), item.getValue());
            }

            editor.apply();
        }
    }

    /**
     * Deletes the key from the default file only, whatever context is passed, and commits before
     * returning.
     */
    public static void removeValue(Context context, String _key) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        if (context != null) {
            sharedPreferences = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.remove(_key);
            editor.commit();
        }
    }

    public static void removeValue(String _key) {
        removeValue(mContext, _key);
    }

    /**
     * Opens an editor with no pending changes and commits it, blocking until that commit returns.
     */
    public static void save(Context context, String _fileName) {
        if (context != null) {
            context.getSharedPreferences(_fileName, Context.MODE_PRIVATE).edit().commit();
        }
    }

    /**
     * Assigned only in the static initializer below. The no-context overloads never re-read it, so
     * they keep whatever value it held at class load.
     */
    private static Context mContext;

    static {
        // Runs once, the first time the class is used. If ContextManager returns null then, every
        // no-context overload returns its default or does nothing for the rest of the process.
        mContext = ContextManager.getApplicationContext();
    }
}
