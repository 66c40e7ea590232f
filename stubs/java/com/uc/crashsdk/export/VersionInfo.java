/*
 * Stand-in for the UC crash SDK's app version (com.uc.crashsdk.export.VersionInfo), which is not
 * part of this repository; it goes into each log's header.
 */
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
}
