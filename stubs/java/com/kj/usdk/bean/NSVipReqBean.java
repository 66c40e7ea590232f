/* Stand-in for the KJ unified-SDK host (com.kj.usdk): the VIP-info query body. */
package com.kj.usdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NSVipReqBean {
    public String toJson(String sid, String queryRole) {
        try {
            return new JSONObject().put("sid", sid).put("queryRole", queryRole).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
