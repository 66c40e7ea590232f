/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: a login record; ret 0 and flag 0 for a valid login, platform 1 for QQ and 2 for WeChat. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String msg;
    public String open_id;
    public String pf;
    public String pf_key;
    String accessToken;
    String payToken;

    public UserLoginRet() {
    }

    public UserLoginRet(int platform, String openId, String pf, String pfKey, String accessToken, String payToken) {
        this.platform = platform;
        this.open_id = openId;
        this.pf = pf;
        this.pf_key = pfKey;
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** Copies another record into this one, as getLoginRecord fills the caller's. */
    public void copyFrom(UserLoginRet other) {
        ret = other.ret;
        flag = other.flag;
        platform = other.platform;
        msg = other.msg;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        accessToken = other.accessToken;
        payToken = other.payToken;
    }
}
