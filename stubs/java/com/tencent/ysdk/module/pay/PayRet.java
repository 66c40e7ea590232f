/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: a recharge result; ret 0 with payState 0 is paid. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "ret=" + ret + " payState=" + payState + " flag=" + flag + " msg=" + msg;
    }
}
