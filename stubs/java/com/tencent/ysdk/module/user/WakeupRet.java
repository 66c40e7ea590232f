/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: the result of being woken up by a platform app. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
}
