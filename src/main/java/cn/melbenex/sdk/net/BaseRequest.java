/*
 * Builds the encrypted body of a request and the URL it is sent to. buildUrl first calls
 * buildBody, which wraps self() in an EncryptedRequest and records the resulting EncryptSpec. It
 * then appends the path to the resolved or configured server, with query parameters for API
 * version, body encoding, SDK version and platform.
 */
package cn.melbenex.sdk.net;

import android.text.TextUtils;

import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.crypto.ContentEncoding;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.Encryptor;
import cn.melbenex.sdk.net.server.DefaultServerResolver;
import cn.melbenex.sdk.net.server.ServerResolver;

import cn.dallevan.aclog.log.NGLog;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class BaseRequest implements RemoteRequest {
    private static NGLog LOG = NGLog.createNGLog(BaseRequest.class.getName());

    private RequestBody cachedBody;
    private static Encryptor encryptor = new Encryptor();
    private EncryptSpec encryptSpec;
    private static String apiVersion = "1.0";
    private static ServerResolver resolver = new DefaultServerResolver();


    @Override
    public final String buildUrl(String path) {
        // Building the body first sets encryptSpec, which the df parameter needs. The body is kept
        // in cachedBody so that later buildBody calls return these same encrypted bytes.
        cachedBody = buildBody();
        String apiServer = resolveUrl(path);
        // An empty resolver result falls back to the configured apiServer; if the chosen string
        // does not parse as an HTTP URL, null is returned and no URL is built.
        HttpUrl baseUrl = HttpUrl.parse(TextUtils.isEmpty(apiServer) ? XDataSdkImpl.getInstance().getConfig().apiServer : apiServer);
        if (baseUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = baseUrl.newBuilder();
        // addPathSegment encodes path as a single segment, so a '/' in it is escaped instead of
        // adding a level. df names the body's encoding, gzra once it was compressed.
        builder.addPathSegment(path)
                .addQueryParameter("ver", apiVersion)
                .addQueryParameter("df", (encryptSpec != null ? encryptSpec.getEncoding() : ContentEncoding.RA).toString())
                .addQueryParameter("cver", XDataSdkImpl.getVersion())
                .addQueryParameter("os", "android");
        String url = builder.build().toString();
        LOG.d("Url:" + url);
        return url;
    }

    @Override
    public void setParams(RequestParams requestParams) {

    }

    /**
     * 创建加密的 RequestBody
     */
    @Override
    public final RequestBody buildBody() {
        // encryptSpec is only known after toRequestBody has encrypted the data, so it is read
        // again after that call.
        if (cachedBody == null) {
            EncryptedRequest encryptedRequest = new EncryptedRequest().setData(self());
            encryptSpec = encryptedRequest.getSpec();
            RequestBody requestBody = encryptedRequest.toRequestBody(encryptor);
            encryptSpec = encryptedRequest.getSpec();
            return requestBody;
        }
        return cachedBody;
    }

    protected String resolveUrl(String path) {
        return resolver.resolve(path);
    }

    @Override
    public EncryptSpec getSpec() {
        return encryptSpec;
    }

    protected Object self() {
        return this;
    }
}
