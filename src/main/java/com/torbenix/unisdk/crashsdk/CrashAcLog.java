/*
 * Turns crash SDK events (exit type, crash counts, log files, init progress) into
 * category/action/label/count stat calls, writing each one to LogUtil first. Every public stat
 * method goes through the commitStat overloads. These fill in DEFAULT as the label and
 * DEFAULT_COUNT as the count, then end at the five-argument version. The nested classes hold the
 * string and int constants used as category, action, label and type codes, and no state is kept
 * between calls.
 */
package com.torbenix.unisdk.crashsdk;

import com.torbenix.fenvevio.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CrashAcLog {

    private static final String TAG = "CrashAcLog";

    private static String isCurrentMockChannel(){
        return null;
    }

    /**
     * Shorthand for an event with label DEFAULT and count DEFAULT_COUNT, which is 1.
     */
    private static void commitStat( String category, String action ) {
        commitStat( category, action, DEFAULT, DEFAULT_COUNT );
    }

    private static void commitStat( String category, String action, int count ) {
        commitStat( category, action, DEFAULT, count );
    }

    /**
     * Passes null properties when the caller has no extra key/value data.
     */
    private static void commitStat(String category, String action, String label, int count ) {
        commitStat( category, action, label, count, null );
    }

    private static void commitStat(String category, String action, String label, int count, Map<String, String> properties ){
    }

    public static void exit(){
    }

    /**
     * 上次退出类型
     * @param type {@link com.torbenix.unisdk.crashsdk.CrashAcLog.ExitType }
     */
    public static void statLastExit( int type ) {

        LogUtil.i( TAG,"statLastExit type=" + type);

        // The label stays null for a type outside 100–106, for example 107, and that null is
        // passed on as the label.
        String label = null;
        // Maps each ExitType code to its CRASH_EV_LABEL_EXIT_* string; for example, 104
        // (FORE_EXP_TOTAL) gives "crash_fore_exp".
        switch ( type ){
            case ExitType.NORMAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_NORMAL;
            }
            break;
            case ExitType.CRASH_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_CRASH_TOTAL;
            }
            break;
            case ExitType.FORE_UNEXP_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_FORE_UNEXP_TOTAL;
            }
            break;
            case ExitType.BACK_UNEXP_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_BACK_UNEXP_TOTAL;
            }
            break;
            case ExitType.FORE_EXP_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_FORE_EXP_TOTAL;
            }
            break;
            case ExitType.BACK_EXP_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_BACK_EXP_TOTAL;
            }
            break;

            case ExitType.UNKNOWN_TOTAL:{
                label = CrashLogDef.CRASH_EV_LABEL_EXIT_UNKNOWN_TOTAL;
            }
            break;
        }

        // The exit kind travels in the label, so every exit shares one category/action pair and
        // counts as 1.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_EXIT, CrashLogDef.CRASH_EV_ACTION_EXIT_TYPE, label, DEFAULT_COUNT );
    }


    /**
     * 前台 crash 次数
     * @param count
     */
    public static void statCrashFg( int count ){
        LogUtil.i( TAG,"statCrashFg count=" + count );
        // The count type becomes the action and the label defaults; for example, count 3 gives
        // crash_count / crash_fg / default / 3.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.FG, count );
    }


    public static void statCrashAnr( int count ){
        LogUtil.i( TAG,"statCrashAnr count=" + count );
        // Same shape as statCrashFg, with action "crash_anr".
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.ANR, count );
    }

    /**
     * 按类型统计崩溃次数
     * @param type
     * @param count
     */
    public static void statCrashAnalyze( int type, int count ){
        LogUtil.i( TAG,"statCrashAnalyze key=" + type + " count=" + count );
        // The numeric type is sent as text in the label under action "crash_all"; for example,
        // type 2 with count 5 gives label "2" and count 5.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_COUNT, CrashCountType.ALL, Integer.toString(type), count );
    }

    public static void statCrashType( String crashCategory, int count ) {
        LogUtil.i( TAG,"statCrashExp groupType=" + crashCategory + " count=" + count );
        // The caller's category string is used directly as the action, with label DEFAULT.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_COUNT, crashCategory, count );
    }

    /**
     * 崩溃异常次数 {see  ExpType 定义 }
     * @param groupType
     * @param expType
     * @param count
     */
    public static void statCrashExp( String groupType, String expType, int count ) {
        LogUtil.i( TAG,"statCrashExp groupType=" + groupType + " expType=" + expType + " count=" + count );
        // groupType fills the action and expType the label, usually an ExpType value such as
        // "java".
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_COUNT, groupType, expType, count );
    }

    /**
     * 统计各种文件日志事件
     * @param event
     * @param filePath
     */
    public static void statCrashFileLog( String event, String filePath  ){
        LogUtil.i( TAG, "statCrashFileLog logType=" + event + "\n fileName=" + filePath );
        // A new map is built on each call, holding the path under key "fileName"; the count is
        // fixed at 1.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put( "fileName", filePath );
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_FILE, event, DEFAULT, 1, properties );
    }

    public static void statCrashSDKInit(){
        LogUtil.i( TAG, "statCrashSDKInit" );
        // Start and result events share category "crash_init" and differ only by action.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_INIT, CrashLogDef.CRASH_EV_ACTION_INIT_START );
    }

    public static void statCrashSDKInitResult( String result ){
        LogUtil.i( TAG,"statCrashSDKInitResult result=" + result );
        // The result string, for example SUCCESS or FAILED, becomes the label.
        commitStat( CrashLogDef.CRASH_EV_CATEGORY_INIT, CrashLogDef.CRASH_EV_ACTION_INIT_RESULT, result, DEFAULT_COUNT ) ;
    }

    /**
     * Action names for events under CRASH_EV_CATEGORY_COUNT; BG is not used by any method here.
     */
    public static class CrashCountType{
        public static final String ALL  = "crash_all";
        public static final String ANR  = "crash_anr";
        public static final String FG   = "crash_fg";
        public static final String BG   = "crash_bg";
    }

    /**
     * Label values meant for statCrashExp's expType argument.
     */
    public static class ExpType{
        public static final String CRASH_IN_JAVA    = "java";
        public static final String CRASH_IN_NATIVE  = "native";
        public static final String CRASH_IN_UNEXP   = "unexp";
    }

    public static class CrashLogDef {
        //crash count 次数
        public static final String CRASH_EV_CATEGORY_COUNT = "crash_count";

        //exit明细
        public static final String CRASH_EV_CATEGORY_EXIT = "crash_exit";
        public static final String CRASH_EV_ACTION_EXIT_TYPE = "crash_exit_type";

        //1. 正常退出
        public static final String CRASH_EV_LABEL_EXIT_NORMAL = "crash_exit_normal";

        //2. crash导致退出时解析 crash的类型
        public static final String CRASH_EV_LABEL_EXIT_CRASH_TOTAL = "crash_exit_total";
        public static final String CRASH_EV_LABEL_EXIT_FORE_UNEXP_TOTAL = "crash_fore_unexp";
        public static final String CRASH_EV_LABEL_EXIT_BACK_UNEXP_TOTAL = "crash_back_unexp";
        public static final String CRASH_EV_LABEL_EXIT_FORE_EXP_TOTAL = "crash_fore_exp";
        public static final String CRASH_EV_LABEL_EXIT_BACK_EXP_TOTAL = "crash_back_exp";


        //3. 未知退出
        public static final String CRASH_EV_LABEL_EXIT_UNKNOWN_TOTAL =  "crash_unknown";

        //崩溃日志文件
        public static final String CRASH_EV_CATEGORY_FILE = "crash_file";

        public static final String CRASH_EV_CATEGORY_INIT = "crash_init";
        public static final String CRASH_EV_ACTION_INIT_START = "crash_init_start";
        public static final String CRASH_EV_ACTION_INIT_RESULT = "crash_init_result";
    }

    /**
     * Int codes read by statLastExit's switch; they run from 100 to 106 with no gaps.
     */
    public static class ExitType{
        public static final int NORMAL = 100;

        public static final int CRASH_TOTAL = 101;
        public static final int FORE_UNEXP_TOTAL = 102;
        public static final int BACK_UNEXP_TOTAL = 103;
        public static final int FORE_EXP_TOTAL = 104;
        public static final int BACK_EXP_TOTAL = 105;

        public static final int UNKNOWN_TOTAL = 106;
    }

    /**
     * Placeholder label used whenever a caller gives no finer label.
     */
    public static final String DEFAULT = "default";
    public static final int DEFAULT_COUNT = 1;
    //崩溃收集sdk崩溃其它接口的返回
    public static final String SUCCESS = "success" ;
    public static final String FAILED = "failed";
}
