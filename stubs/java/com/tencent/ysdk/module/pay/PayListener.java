/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: recharge results. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
