/* Stand-in for the KJ unified-SDK host (com.kj.usdk): a plug-in's login result. */
package com.kj.usdk.bean;

public class NSLoginResult {
    public String uid;
    public String sid;
    public String msg;
    public boolean success;

    public NSLoginResult() {
    }

    public NSLoginResult(String uid, String sid, String msg, boolean success) {
        this.uid = uid;
        this.sid = sid;
        this.msg = msg;
        this.success = success;
    }
}
