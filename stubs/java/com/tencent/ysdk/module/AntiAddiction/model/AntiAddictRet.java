/*
 * Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: an anti-addiction instruction; type 1 message, 2 native dialog, 3 web page; modal 1
 * forces the player out.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public int ruleFamily;
    private final String traceId;
    private final String traceRuleName;

    public AntiAddictRet(int type, String title, String content, String url, int modal, int ruleFamily,
                         String traceId, String traceRuleName) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.traceRuleName = traceRuleName;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }
}
