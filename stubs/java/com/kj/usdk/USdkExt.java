/* Stand-in for the KJ unified-SDK host (com.kj.usdk): its extension callbacks to the game. */
package com.kj.usdk;

public class USdkExt {
    private static final USdkExt INSTANCE = new USdkExt();
    KJUsdk host;

    public static USdkExt getInstance() {
        return INSTANCE;
    }

    public void getVipInfoCallBack(int code, String msg) {
        host.record("getVipInfoCallBack", code, msg);
    }
}
