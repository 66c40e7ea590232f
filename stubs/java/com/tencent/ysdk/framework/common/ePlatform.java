/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: the sign-in platforms. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX
}
