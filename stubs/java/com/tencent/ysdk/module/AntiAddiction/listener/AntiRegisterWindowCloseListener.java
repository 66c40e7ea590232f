/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: the real-name window closing. */
package com.tencent.ysdk.module.AntiAddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
