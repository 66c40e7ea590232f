/*
 * Turns an encrypted server reply into a ResponseState plus subclass data. parseResponse reads a
 * JSON envelope and Base64-decodes its payload, then decrypts it with the EncryptSpec used for the
 * request and gunzips it when that spec says GZ_RA. Finally it reads the state object and hands
 * the data object to parseData on success, or to acceptData otherwise. A failed step logs and
 * returns, leaving state as it was; the default state is code 2 with a generic message.
 */
package cn.melbenex.sdk.net;

import android.util.Base64;

import cn.melbenex.sdk.crypto.ContentEncoding;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.Encryptor;
import cn.melbenex.library.util.GZIP;
import cn.melbenex.sdk.utils.JsonUtils;

import cn.dallevan.aclog.log.NGLog;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

public abstract class BaseResponse implements RemoteResponse {

    private static final NGLog LOG = NGLog.createNGLog(BaseResponse.class.getName());
    private static final Encryptor decryptor = new Encryptor();

    protected ResponseState state = new ResponseState();

    private static final String DEFAULT_ERROR = "网络请求发生异常";

    @Override
    public void parseResponse(byte[] responseBody, EncryptSpec encryptSpec) {
        // An empty reply sets code -1, so isSuccess is false and getErrorText gives "(-1)"
        // followed by this message.
        if (responseBody == null || responseBody.length == 0) {
            state.code = -1;
            state.message = "网络连接发生错误";
            return;
        }

        if (encryptSpec == null) {
            LOG.w("encryptSpec is null");
            return;
        }

        String strBody = new String(responseBody);
        ResponseEnvelope data = JsonUtils.getGson().fromJson(strBody, ResponseEnvelope.class);
        if (!data.isOk()) {
            LOG.w("request body encrypted with wrong key.");
            return;
        }

        byte[] bytes;
        try {
            bytes = Base64.decode(data.payload, Base64.DEFAULT);
        } catch (Exception exception) {
            LOG.w(exception);
            return;
        }

        // Decryption needs the same spec (key, iv and encoding) that encrypted the request, so the
        // caller must pass the spec taken from that request.
        byte[] raJsonBytes = decryptor.decrypt(bytes, encryptSpec);
        if (raJsonBytes == null || raJsonBytes.length == 0) {
            LOG.w("decrypt body failed.");
            return;
        }

        if (encryptSpec.getEncoding() == ContentEncoding.GZ_RA) {
            try {
                raJsonBytes = GZIP.uncompressToByte(raJsonBytes);
            } catch (IOException e) {
                LOG.w(e);
                // Code 1 is set only when decompression fails; every other failed step keeps the
                // prior state.
                state.code = 1;
                return;
            }
        }
        JsonObject jsonObject = JsonUtils.parseObject(raJsonBytes);
        if (jsonObject == null) {
            LOG.w("Invalid Response body.");
            return;
        }

        try {
            ResponseState state_ = JsonUtils.getGson().fromJson(jsonObject.getAsJsonObject("state"), ResponseState.class);
            if (state_ == null) {
                LOG.w("Response body without state tag.");
                return;
            }
            state = state_;

            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            if (dataJson != null) {
                // A data object is passed on whatever the code, but it goes to parseData only when
                // the code is 2000000.
                if (isSuccess())
                    parseData(dataJson);
                else
                    acceptData(dataJson);
            }
        } catch (Exception e) {
            LOG.w(e);
        }
    }


    protected abstract boolean parseData(JsonObject jsonObject);

    @Override
    public boolean isSuccess() {
        // Only code 2000000 counts as success; the default code 2 and the codes -1 and 1 set above
        // all fail.
        return state.code == 2000000;
    }

    protected boolean acceptData(JsonObject jsonObject) {
        return true;
    }

    @Override
    public int getCode() {
        return state.code;
    }

    @Override
    public String getMessage() {
        return state.message;
    }

    @Override
    public String getErrorText() {
        return "(" + state.code + ")" + state.message;
    }


    /**
     * Outer JSON wrapper of a reply: c is the status, and only the value 1 means d holds the
     * Base64 encrypted payload.
     */
    private class ResponseEnvelope {
        @Expose
        @SerializedName("c")
        private int status = -1;

        @Expose
        @SerializedName("d")
        private String payload = "";

        public boolean isOk() {
            return status == 1;
        }
    }

    private class ResponseState {
        @Expose
        @SerializedName("code")
        private int code = 2;

        @Expose
        @SerializedName("msg")
        private String message = DEFAULT_ERROR;
    }


}
