/*
 * Plain request holder: the caller fills its public fields, and toJson writes them as one flat
 * JSON string.
 */
package com.kj.usdk.ysdk.v1_6_0;

import org.json.JSONException;
import org.json.JSONObject;

// 查询游戏币余额的请求
public class QueryReqBean {
    public String appid;
    public String openid;
    public String pf;
    public String pfkey;
    public String zoneId;
    public String version;
    public String sessionId;
    public String sessionType;
    public String openkey;
    public String payToken;

    public String toJson() {
        try {
            // A null field is left out of the output, since JSONObject.put removes a key when it
            // is given null.
            return new JSONObject().put("appid", appid).put("openid", openid).put("pf", pf).put("pfkey", pfkey)
                    .put("zoneId", zoneId).put("version", version).put("sessionId", sessionId)
                    .put("sessionType", sessionType).put("openkey", openkey).put("payToken", payToken).toString();
        } catch (JSONException e) {
            // put declares the checked JSONException; wrapping it unchecked lets toJson declare
            // nothing.
            throw new IllegalStateException(e);
        }
    }
}
