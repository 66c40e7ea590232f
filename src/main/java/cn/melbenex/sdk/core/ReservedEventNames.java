/*
 * Decides whether an event name is one of the reserved names declared as public static constants
 * in this class. The list is filled by reflection on the first query, so any added public static
 * field also becomes reserved.
 */
package cn.melbenex.sdk.core;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件名的关键字
 */
public class ReservedEventNames {

    //事件列表
    public static final String EVENT_LIST = "sdk.list";
    //心跳
    public static final String EVENT_HEARTBEAT = "sdk.heartbeat";
    //日志统计信息
    public static final String EVENT_LOG_STATINFO = "sdk.log.statinfo";
    //错误统计信息
    public static final String EVENT_ERROR_STATINFO = "sdk.error.statinfo";

    /**
     * Empty until the first isReservedKeyword call, then holds the String form of each public
     * static field value.
     */
    private static List<String> reservedKeywords = new ArrayList<String>();

    /**
     * 判断keyword是否是关键字
     * @param keyword
     * @return
     */
    public static synchronized boolean isReservedKeyword(String keyword) {
        //初始化keyword LIST
        if (reservedKeywords.size() == 0) {
            // The size check repeated under the lock keeps the list from being filled twice.
            synchronized (reservedKeywords) {
                if (reservedKeywords.size() == 0) {
                    //得到所有public字段
                    Field[] fields = ReservedEventNames.class.getFields();
                    for (Field field : fields) {
                        //public static字段
                        int mod = field.getModifiers();
                        if (((mod & Modifier.PUBLIC) != 0)
                                && ((mod & Modifier.STATIC) != 0)) {
                            try {
                                // String.valueOf turns a null field value into the text null
                                // instead of failing.
                                reservedKeywords.add(String.valueOf(field.get(null)));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        //匹配keyword
        for (String item : reservedKeywords) {
            // Matching is exact and case-sensitive; a null keyword never matches, because every
            // stored item is a non-null string.
            if (TextUtils.equals(item, keyword)) {
                return true;
            }
        }
        return false;
    }
}
