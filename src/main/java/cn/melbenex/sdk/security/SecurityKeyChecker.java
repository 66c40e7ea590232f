/*
 * Reads a securityKey string from a response's JSON data and reports the parse as successful only
 * when that key is present and non-empty.
 */
package cn.melbenex.sdk.security;

import cn.melbenex.sdk.net.BaseResponse;
import cn.melbenex.sdk.utils.JsonUtils;

import com.google.gson.JsonObject;

/**
 * 检查码
 */
public class SecurityKeyChecker extends BaseResponse {

    private String securityKey;

    public String getSecurityKey() {
        return securityKey;
    }

    @Override
    protected boolean parseData(JsonObject elementJsonObject) {
        // Gson returns null when the field is absent, which the check below reports as a failed
        // parse.
        securityKey = JsonUtils.getGson().fromJson(elementJsonObject.get("securityKey"), String.class);
        return securityKey != null && !securityKey.isEmpty();
    }
}
