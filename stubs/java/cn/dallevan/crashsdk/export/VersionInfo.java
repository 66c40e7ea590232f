/*
 * Stand-in for the FT copy of the UC crash SDK's app version (cn.dallevan.crashsdk.export.VersionInfo), which is not
 * part of this repository; it goes into each log's header.
 */
package cn.dallevan.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildSeq;
}
