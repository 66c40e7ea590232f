/*
 * Sends crash-module events to the AcLog statistics pipeline. Each static report method builds one
 * typed LogItem with an event name, a group and a label. Depending on the method, it adds a count,
 * a file name or the time, always adds the mock-channel flag read from Prefs, and then commits.
 * ExitCode, CrashType, StatEvent and StatGroup hold the constants that CrashSdkManager passes in,
 * which decide how each event is labelled.
 */
package cn.dallevan.crash;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.stat.aclog.AcLogFacade;
import cn.dallevan.stat.aclog.LogItem;

public class CrashStats {

    /**
     * reportLastExit translates these codes into StatEvent labels.
     */
    public static class ExitCode {
        public static final int CODE_NORMAL = 100;                // 正常退出
        public static final int CODE_TOTAL = 101;                // 上次异常退出总和
        public static final int CODE_FORE_UNEXP = 102;            // 前台未捕获异常
        public static final int CODE_BACK_UNEXP = 103;            // 后台未捕获异常
        public static final int CODE_FORE_EXP = 104;            // 前台可捕获异常
        public static final int CODE_BACK_EXP = 105;            // 后台可捕获异常
        public static final int CODE_UNKNOWN = 106;            // 未知信号异常
    }

    /**
     * The type strings that reportFileLog receives for generated logs and that reportExpType uses
     * as a label. CrashSdkManager compares a log's type with JAVA to decide whether to classify
     * its exception.
     */
    public static class CrashType {
        public static final String UNEXP = "unexp";
        public static final String JAVA = "java";
        public static final String NATIVE = "native";
    }

    public static final String DEFAULT_LABEL = "default";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";


    private static final String TAG = "CrashAcLog";

    public static class StatEvent {
        public static final String INIT = "crash_init";
        public static final String EXIT = "crash_exit";
        public static final String COUNT = "crash_count";
        public static final String FILE = "crash_file";

        public static final String INIT_START = "crash_init_start";
        public static final String INIT_RESULT = "crash_init_result";

        public static final String EXIT_TYPE = "crash_exit_type";
        public static final String EXIT_NORMAL = "crash_exit_normal";
        public static final String EXIT_TOTAL = "crash_exit_total";
        public static final String FORE_UNEXP = "crash_fore_unexp";
        public static final String BACK_UNEXP = "crash_back_unexp";
        public static final String FORE_EXP = "crash_fore_exp";
        public static final String BACK_EXP = "crash_back_exp";
        public static final String UNKNOWN = "crash_unknown";
    }

    public static class StatGroup {
        public static final String ALL = "crash_all";
        public static final String FOREGROUND = "crash_fg";
        public static final String BACKGROUND = "crash_bg";
        public static final String ANR = "crash_anr";
    }

    public static void reportInit() {
        LogHelper.d(TAG, "statCrashSDKInit");
        AcLogFacade.createTypedItem(CrashStats.StatEvent.INIT, CrashStats.StatEvent.INIT_START)
                .addLb(CrashStats.DEFAULT_LABEL)
                .addLt()
                .add("ismockchannel", getMockChannelFlag())
                .commit();
    }

    /**
     * Each known ExitCode maps to its own StatEvent label. An unknown code sends an EXIT_TYPE
     * event with no label but still with the mock flag and the time.
     */
    public static void reportLastExit(int exitType) {
        LogHelper.d(TAG, "statLastExit type=" + exitType);
        LogItem item = AcLogFacade.createTypedItem(CrashStats.StatEvent.EXIT, CrashStats.StatEvent.EXIT_TYPE);

        switch (exitType) {
            case ExitCode.CODE_NORMAL:
                item.addLb(CrashStats.StatEvent.EXIT_NORMAL);
                break;

            case ExitCode.CODE_TOTAL:
                item.addLb(CrashStats.StatEvent.EXIT_TOTAL);
                break;

            case ExitCode.CODE_FORE_UNEXP:
                item.addLb(CrashStats.StatEvent.FORE_UNEXP);
                break;

            case ExitCode.CODE_BACK_UNEXP:
                item.addLb(CrashStats.StatEvent.BACK_UNEXP);
                break;

            case ExitCode.CODE_FORE_EXP:
                item.addLb(CrashStats.StatEvent.FORE_EXP);
                break;

            case ExitCode.CODE_BACK_EXP:
                item.addLb(CrashStats.StatEvent.BACK_EXP);
                break;

            case ExitCode.CODE_UNKNOWN:
                item.addLb(CrashStats.StatEvent.UNKNOWN);
                break;
        }

        item.add("ismockchannel", getMockChannelFlag());
        item.addLt().commit();
    }

    /**
     * Uses the raw CrashApi stat key as its label under StatGroup.ALL. This keeps keys that have
     * no grouped event of their own visible.
     */
    public static void reportCrashCount(int key, int count) {
        LogHelper.d(TAG, "statCrashAnalyze key=" + key + " count=" + count);
        AcLogFacade.createTypedItem(CrashStats.StatEvent.COUNT, StatGroup.ALL)
                .addLb(String.valueOf(key))
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    public static void reportInitResult(String result) {
        LogHelper.d(TAG, "statCrashSDKInitResult result=" + result);
        AcLogFacade.createTypedItem(CrashStats.StatEvent.INIT, CrashStats.StatEvent.INIT_RESULT)
                .addLb(result)
                .addLt()
                .add("ismockchannel", getMockChannelFlag())
                .commit();
    }

    /**
     * The given type becomes the group name, such as "dallevan", "gameSdk" or "game" from
     * onLogGenerated, with DEFAULT_LABEL as the label.
     */
    public static void reportExpGroup(String type, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + type + " count=" + count);
        AcLogFacade.createTypedItem(CrashStats.StatEvent.COUNT, type)
                .addLb(CrashStats.DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();
    }

    /**
     * The log type is the group, and the file name is attached so the event can be matched to the
     * uploaded log.
     */
    public static void reportFileLog(String type, String fileName) {
        LogHelper.d(TAG, "statCrashFileLog logType=" + type + "\n fileName=" + fileName);
        AcLogFacade.createTypedItem(CrashStats.StatEvent.FILE, type)
                .addLb(CrashStats.DEFAULT_LABEL)
                .add("fileName", fileName)
                .add("ismockchannel", getMockChannelFlag())
                .addLt().commit();

    }

    /**
     * Sends one count event with groupType as the group (foreground or background) and crashType
     * as the label.
     */
    public static void reportExpType(String groupType, String crashType, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + groupType + " expType=" + crashType + " count=" + count);

        AcLogFacade.createTypedItem(CrashStats.StatEvent.COUNT, groupType)
                .addLb(crashType)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();
    }

    /**
     * Gives "true" or "false" from the prefs_key_is_from_mock_channel pref, which defaults to
     * false. It is read again for every event.
     */
    private static String getMockChannelFlag() {
        return String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", Boolean.valueOf(false)));
    }

    /**
     * Sends the total count of foreground crashes under StatGroup.FOREGROUND with DEFAULT_LABEL.
     */
    public static void reportFgCount(int count) {
        LogHelper.d(TAG, "statCrashFg count=" + count);

        AcLogFacade.createTypedItem(CrashStats.StatEvent.COUNT, StatGroup.FOREGROUND)
                .addLb(CrashStats.DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();
    }

    /**
     * Sends the ANR count under StatGroup.ANR with DEFAULT_LABEL.
     */
    public static void reportAnrCount(int count) {
        LogHelper.d(TAG, "statCrashAnr count=" + count);

        AcLogFacade.createTypedItem(CrashStats.StatEvent.COUNT, StatGroup.ANR)
                .addLb(CrashStats.DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();
    }
}
