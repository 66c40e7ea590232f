/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: a share result. */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeline
    }

    public ShareType shareType;
    public String extInfo;
    public int retCode;
    public String retMsg;
}
