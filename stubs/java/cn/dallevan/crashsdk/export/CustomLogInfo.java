/*
 * Stand-in for the FT copy of the UC crash SDK's custom log (cn.dallevan.crashsdk.export.CustomLogInfo), which is
 * not part of this repository: the content, its log type, and what to add around it.
 */
package cn.dallevan.crashsdk.export;

import java.util.ArrayList;

public class CustomLogInfo {
    public final StringBuffer mData;
    public final String mLogType;
    public boolean mAddHeader;
    public boolean mAddLogcat;
    public boolean mAddFooter;
    public ArrayList<String> mCachedInfos;

    public CustomLogInfo(StringBuffer data, String logType) {
        mData = data;
        mLogType = logType;
    }
}
