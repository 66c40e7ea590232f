/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: sharing; the stand-in shares nothing, so the callback is only kept. */
package com.tencent.ysdk.module.share;

public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }
}
