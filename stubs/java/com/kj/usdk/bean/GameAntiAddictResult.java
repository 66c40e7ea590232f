/* Stand-in for the KJ unified-SDK host (com.kj.usdk): an anti-addiction instruction for the game. */
package com.kj.usdk.bean;

public class GameAntiAddictResult {
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public int ruleFamily;
    private final String traceId;
    private final String traceRuleName;

    public GameAntiAddictResult(int type, String title, String content, String url, int modal, int ruleFamily,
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

    @Override
    public String toString() {
        return type + "|" + title + "|" + content + "|" + url + "|" + modal + "|" + ruleFamily + "|" + traceId + "|"
                + traceRuleName;
    }
}
