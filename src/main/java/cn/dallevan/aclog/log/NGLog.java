/*
 * Provides per-module loggers over android.util.Log. Their thresholds come from a table of module
 * names or prefixes mapped to level names, which loadConfig fills from a file or a map.
 * createNGLog resolves a module's level once, by exact name or longest prefix, and hands out one
 * of seven shared instances, one per level. Each instance is built lazily by a holder class. Each
 * print method checks its own level against the instance threshold, formats the message with
 * String.format, and tags it with the caller's short class name, method and line. Config loaded
 * after a logger is created does not change that logger.
 */
package cn.dallevan.aclog.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NGLog {

    private static final String TAG = "NGLog";

    /**
     * Levels rise with severity, and a message prints when its level is at least the threshold. A
     * WARN instance (8) prints w (8), e (16) and f (32) but not i (4). The NO level, 255, is above
     * every message level, so that instance prints nothing.
     */
    private static final int LOG_LEVEL_ALL = 0;
    private static final int LOG_LEVEL_TRACE = 1;
    private static final int LOG_LEVEL_DEBUG = 2;
    private static final int LOG_LEVEL_INFO = 4;
    private static final int LOG_LEVEL_WARN = 8;
    private static final int LOG_LEVEL_ERROR = 16;
    private static final int LOG_LEVEL_FATAL = 32;
    private static final int LOG_LEVEL_NO = 255;

    private static final String TAG_TRACE_LOG = "TRACE";
    private static final String TAG_DEBUG_LOG = "DEBUG";
    private static final String TAG_INFO_LOG = "INFO";
    private static final String TAG_WARN_LOG = "WARN";
    private static final String TAG_ERROR_LOG = "ERROR";
    private static final String TAG_FATAL_LOG = "FATAL";
    private static final String TAG_NO_LOG = "NO_LOG";

    // 静态内部类, 保证了多线程下的单例, 而且又使得延迟加载
    private static class NO_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_NO);
    }

    private static class TRACE_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_TRACE);
    }

    private static class DEBUG_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_DEBUG);
    }

    private static class INFO_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_INFO);
    }

    private static class WARN_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_WARN);
    }

    private static class ERROR_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_ERROR);
    }

    private static class FATAL_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_FATAL);
    }

    /**
     * The threshold is set once in the constructor and shared by every module that resolved to
     * this level.
     */
    private int mLogLevel;

    /**
     * Values are stored exactly as written in the config. All access synchronizes on the map
     * itself because loadConfig and lookups can run on different threads.
     */
    private static final Map<String, String> sMapModule2LogLevel = new HashMap<String, String>();

    protected NGLog(int logLevel) {
        mLogLevel = logLevel;
        Log.d(TAG, "new NGLog level=" + logLevel);
    }

    private static String LogLevel2Str(int logLevel) {
        String ret = "";
        if (logLevel == LOG_LEVEL_ALL) {
            ret = TAG_TRACE_LOG;
        } else if (logLevel == LOG_LEVEL_TRACE) {
            ret = TAG_TRACE_LOG;
        } else if (logLevel == LOG_LEVEL_DEBUG) {
            ret = TAG_DEBUG_LOG;
        } else if (logLevel == LOG_LEVEL_INFO) {
            ret = TAG_INFO_LOG;
        } else if (logLevel == LOG_LEVEL_WARN) {
            ret = TAG_WARN_LOG;
        } else if (logLevel == LOG_LEVEL_ERROR) {
            ret = TAG_ERROR_LOG;
        } else if (logLevel == LOG_LEVEL_FATAL) {
            ret = TAG_FATAL_LOG;
        } else if (logLevel == LOG_LEVEL_NO) {
            ret = TAG_NO_LOG;
        }

        return ret;
    }

    private static int StrLogLevel(String strLogLevel) {
        int ret = -1;
        if (TAG_TRACE_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_TRACE;
        } else if (TAG_DEBUG_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_DEBUG;
        } else if (TAG_INFO_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_INFO;
        } else if (TAG_WARN_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_WARN;
        } else if (TAG_ERROR_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_ERROR;
        } else if (TAG_FATAL_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_FATAL;
        } else if (TAG_NO_LOG.equals(strLogLevel)) {
            ret = LOG_LEVEL_NO;
        }

        return ret;
    }

    /**
     * For example, with threshold DEBUG (2), TRACE (1) is refused and INFO (4) is allowed.
     */
    private boolean canPrint(int logLevel) {
        return logLevel >= mLogLevel;
    }

    public static NGLog createNGLog(String module) {
        // The level string is upper-cased, so "debug" in the config selects DEBUG. A null or empty
        // level yields the NO_LOG instance, as does any unrecognised string such as "VERBOSE".
        String logLevelStr = getLogLevelOnStrictMode(module);
        NGLog ngLog = NO_LOG.instance;
        if (!TextUtils.isEmpty(logLevelStr)) {
            logLevelStr = logLevelStr.toUpperCase();
            if (logLevelStr.equals(TAG_TRACE_LOG)) {
                ngLog = TRACE_LOG.instance;
            } else if (logLevelStr.equals(TAG_DEBUG_LOG)) {
                ngLog = DEBUG_LOG.instance;
            } else if (logLevelStr.equals(TAG_INFO_LOG)) {
                ngLog = INFO_LOG.instance;
            } else if (logLevelStr.equals(TAG_WARN_LOG)) {
                ngLog = WARN_LOG.instance;
            } else if (logLevelStr.equals(TAG_ERROR_LOG)) {
                ngLog = ERROR_LOG.instance;
            } else if (logLevelStr.equals(TAG_FATAL_LOG)) {
                ngLog = FATAL_LOG.instance;
            } else {
                ngLog = NO_LOG.instance;
            }
        }

        return ngLog;
    }

    /**
     * A null message becomes "". Without args the text is returned untouched, so a literal '%' is
     * safe. If formatting fails, for example "%d" given a String, the stack trace is printed and
     * the unformatted text is logged.
     */
    private String formatMessage(String message, Object... args) {
        if (message == null) {
            message = "";
        } else {
            if (args != null && args.length > 0) {
                try {
                    message = String.format(message, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return message;
    }

    private static String getLogLevel(String module) {
        synchronized (sMapModule2LogLevel) {
            String logLevel = sMapModule2LogLevel.get(module);
            if (TextUtils.isEmpty(logLevel)) {
                for (Iterator<Map.Entry<String, String>> it = sMapModule2LogLevel.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> pair = it.next();
                    String subModule = pair.getKey();
                    if (module.startsWith(subModule)) {
                        logLevel = pair.getValue();
                        break;
                    }
                }
            }

            return logLevel;
        }
    }

    /**
     * Tries the exact module name first, then the longest matching prefix. With keys
     * "cn.dallevan"=WARN and "cn.dallevan.aclog"=DEBUG, module "cn.dallevan.aclog.log.NGLog" gets DEBUG. No
     * match gives null.
     */
    private static String getLogLevelOnStrictMode(String module) {
        String matchedModule = "";
        String logLevel = null;
        synchronized (sMapModule2LogLevel) {
            logLevel = sMapModule2LogLevel.get(module);
            if (TextUtils.isEmpty(logLevel)) {
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    String subModule = entry.getKey();
                    // The length test makes the longest key win regardless of HashMap iteration
                    // order. Matching is plain string prefix with no dot boundary, so a key
                    // "cn.dallevan.ac" also matches module "cn.dallevan.aclog".
                    if (module.startsWith(subModule) && subModule.length() > matchedModule.length()) {
                        matchedModule = subModule;
                        logLevel = entry.getValue();
                    }
                }
            }

            return logLevel;
        }
    }

    /**
     * The fixed frame index assumes the public logging method calls getTag directly.
     */
    private String getTag() {
        // frame of the code that called the logging method
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        String tag = caller.getClassName();
        int lastDot = tag.lastIndexOf('.');
        tag = tag.substring(lastDot + 1) + '.';
        tag += caller.getMethodName() + '#' + caller.getLineNumber();
        return tag;
    }

    public static boolean isDebug(String module) {
        // Compares the raw stored string without upper-casing, so only exactly "DEBUG" or "TRACE"
        // return true, unlike createNGLog.
        String strLevel = getLogLevelOnStrictMode(module);
        // 是否支持输出调试日志
        return TAG_DEBUG_LOG.equals(strLevel) || TAG_TRACE_LOG.equals(strLevel);
    }

    /**
     * Lines are trimmed, and those starting with '#' are skipped. Each line splits at its first
     * '=', so "a=b=c" maps "a" to "b=c". Lines with no '=' or an empty side are ignored. Entries
     * merge into the table, with later ones overwriting the same module. Returns true only when
     * the whole file was read. Entries read before an error stay in the table.
     */
    public static boolean loadConfig(String configFile) {
        boolean success = false;
        if (!TextUtils.isEmpty(configFile)) {
            boolean exist = false;
            File cfgFile = new File(configFile);
            if (cfgFile.exists() && cfgFile.isFile()) {
                exist = true;
            }

            if (exist) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(configFile));
                    String currLine = null;
                    while ((currLine = br.readLine()) != null) {
                        String line = currLine.trim();
                        if (!line.startsWith("#")) {
                            int index = line.indexOf('=');
                            if (index != -1) {
                                String module = line.substring(0, index).trim();
                                String level = line.substring(index + 1).trim();

                                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(level)) {
                                    synchronized (sMapModule2LogLevel) {
                                        sMapModule2LogLevel.put(module, level);
                                    }
                                }
                            }
                        }
                    }

                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != br) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Returns true for any non-empty map, even if every entry was skipped for an empty module or
     * level.
     */
    public static boolean loadConfig(Map<String, String> configs) {
        boolean success = false;
        if (configs != null && !configs.isEmpty()) {
            for (Map.Entry<String, String> config : configs.entrySet()) {
                String module = config.getKey();
                String level = config.getValue();
                module = module.trim();
                level = level.trim();

                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(level)) {
                    synchronized (sMapModule2LogLevel) {
                        sMapModule2LogLevel.put(module, level);
                    }
                }
            }

            success = true;
        }

        return success;
    }

    public void d(String message, Object... args) {
        if (canPrint(LOG_LEVEL_DEBUG)) {
            message = formatMessage(message, args);
            Log.d(getTag(), message);
        }
    }

    /**
     * Skips the first four frames, as trace does, and writes each remaining frame as an "at ..."
     * line. Returns "" when the snapshot has no entry for the current thread.
     */
    public String dumpCurrentTrace() {
        StackTraceElement[] trace = Thread.getAllStackTraces().get(
                Thread.currentThread());
        if (trace == null)
            return "";
        StringBuilder s = new StringBuilder();

        int level = 0;
        for (StackTraceElement ele : trace) {
            if (level < 4) {
                level++;
                continue;
            }
            s.append("at ").append(ele.toString()).append('\n');
        }

        return s.toString();
    }

    public void e(String message, Object... args) {
        if (canPrint(LOG_LEVEL_ERROR)) {
            message = formatMessage(message, args);
            Log.e(getTag(), message);
        }
    }

    public void e(Throwable t) {
        if (canPrint(LOG_LEVEL_ERROR)) {
            // Logs the fixed text "Throwable:" with the full stack trace of t at error priority.
            Log.e(getTag(), "Throwable:", t);
        }
    }

    public void f(String message, Object... args) {
        if (canPrint(LOG_LEVEL_FATAL)) {
            message = formatMessage(message, args);
            // Fatal messages go through Log.e, so logcat shows them at error priority.
            Log.e(getTag(), message);
        }
    }

    public void i(String message, Object... args) {
        if (canPrint(LOG_LEVEL_INFO)) {
            message = formatMessage(message, args);
            Log.i(getTag(), message);
        }
    }

    public boolean isDebug() {
        // True for TRACE (1) and DEBUG (2) thresholds; false for the NO_LOG instance, whose value
        // is 255.
        return mLogLevel <= LOG_LEVEL_DEBUG;
    }

    /**
     * Same behaviour as v: gated at TRACE and written with Log.v.
     */
    public void t(String message, Object... args) {
        if (canPrint(LOG_LEVEL_TRACE)) {
            message = formatMessage(message, args);
            Log.v(getTag(), message);
        }
    }

    public void trace(String msg) {
        // Gated at DEBUG but written with Log.v. The tag is the full class name of the fifth frame
        // rather than the short form getTag builds.
        if (canPrint(LOG_LEVEL_DEBUG)) {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            StackTraceElement[] trace = allStackTraces.get(Thread.currentThread());
            if (trace == null)
                return;

            String tag = trace[4].getClassName();

            StringBuilder s = new StringBuilder();
            s.append("#StackTrace of : ").append(msg).append('\n');

            int level = 0;
            for (StackTraceElement ele : trace) {
                if (level < 4) {
                    level++;
                    continue;
                }
                s.append("at ").append(ele.toString()).append('\n');
            }

            Log.v(tag, s.toString());
        }
    }

    public void v(String message, Object... args) {
        if (canPrint(LOG_LEVEL_TRACE)) {
            message = formatMessage(message, args);
            Log.v(getTag(), message);
        }
    }

    /**
     * Shares the WARN gate with w(Throwable), which logs "Throwable:" plus the stack trace instead
     * of formatted text.
     */
    public void w(String message, Object... args) {
        if (canPrint(LOG_LEVEL_WARN)) {
            message = formatMessage(message, args);
            Log.w(getTag(), message);
        }
    }

    public void w(Throwable t) {
        if (canPrint(LOG_LEVEL_WARN)) {
            Log.w(getTag(), "Throwable:", t);
        }
    }
}
