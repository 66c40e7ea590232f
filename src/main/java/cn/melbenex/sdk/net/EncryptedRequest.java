/*
 * Wraps request data with a random id, a format tag and device info, and serializes all of it to
 * JSON. The JSON is gzipped when it is larger than 4096 bytes and then encrypted. The Base64
 * ciphertext is packed with the key version, key and iv into a RequestEnvelope JSON body. The
 * EncryptSpec made during encryption is kept so the caller can decrypt the reply and name the
 * encoding. setData comes before toRequestBody, and getSpec is non-null only after a successful
 * encryption.
 */
package cn.melbenex.sdk.net;

import android.util.Base64;
import android.util.Pair;

import cn.melbenex.sdk.core.client.DeviceInfo;
import cn.melbenex.sdk.crypto.ContentEncoding;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.Encryptor;
import cn.melbenex.sdk.crypto.KeyProvider;
import cn.melbenex.library.util.GZIP;
import cn.melbenex.sdk.utils.JsonUtils;

import cn.dallevan.aclog.log.NGLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.UUID;

public class EncryptedRequest {
    private static NGLog LOG = NGLog.createNGLog(EncryptedRequest.class.getName());

    //当需要压缩的字节超过此值时才做压缩
    private static long COMPRESS_THRESHOLD = 1024 * 4;
    //secret key spec
    private EncryptSpec spec;

    //request
    @Expose
    @SerializedName("data")
    private Object data;

    @Expose
    @SerializedName("id")
    private String requestId = UUID.randomUUID().toString().replace("-", "");

    @Expose
    @SerializedName("df")
    private String dataFormat = "ra";

    /**
     * 客户端设备信息，无需主动设置
     */
    @Expose
    @SerializedName("client")
    private Object clientInfo = DeviceInfo.getClientInfo();

    protected RequestEnvelope buildEnvelope(Encryptor encryptor) throws IOException {
        String json_ = JsonUtils.getGson().toJson(this);
        byte[] bytes = json_.getBytes();
        ContentEncoding ce = ContentEncoding.RA;
        // Example: a 5000-byte JSON is over 4096, so it is gzipped and marked GZ_RA; a JSON of
        // exactly 4096 bytes stays RA.
        if (bytes.length > COMPRESS_THRESHOLD) {
            bytes = GZIP.compressToByte(bytes);
            ce = ContentEncoding.GZ_RA;
        }

        String encptData = encrypt(encryptor, bytes, ce);

        RequestEnvelope body = new RequestEnvelope();
        body.version = KeyProvider.getInstance().getVersion();
        // spec is set by encrypt above. When encryption yields no result, spec stays null and this
        // line throws; toRequestBody catches the exception and returns null.
        body.iv = spec.getIv();
        body.key = spec.getKey();
        body.data = encptData;

        return body;
    }

    public EncryptedRequest setData(Object data) {
        // A null argument becomes an empty Object, so data serializes as {} rather than being left
        // out.
        this.data = data == null ? new Object() : data;
        return this;
    }

    public EncryptSpec getSpec() {
        return spec;
    }

    protected String encrypt(Encryptor encryptor, byte[] bytes, ContentEncoding ce) {

        Pair<EncryptSpec, byte[]> result = encryptor.encrypt(bytes);
        if (result == null) {
            return "";
        }
        spec = result.first;
        spec.setEncoding(ce);

        return new String(Base64.encode(result.second, Base64.DEFAULT));
    }

    public RequestBody toRequestBody(Encryptor encryptor) {
        RequestBody body_ = null;
        try {
            RequestEnvelope _body = buildEnvelope(encryptor);
            byte[] bytes_ = JsonUtils.getGson().toJson(_body).getBytes();
            // Any failure while building or serializing the envelope is logged, and the method
            // then returns a null body.
            body_ = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bytes_);
        } catch (Throwable e) {
            LOG.w(e);
        }
        return body_;
    }

    /**
     * 客户端请求的数据塞到 Envelope 对象里面
     * {v:version,k:key,i:iv,d:data}
     */
    public static class RequestEnvelope {
        @Expose
        @SerializedName("v")
        private int version;
        @Expose
        @SerializedName("k")
        private String key;
        @Expose
        @SerializedName("i")
        private String iv;
        @Expose
        @SerializedName("d")
        private String data;
    }
}
