/*
 * Uploads raw log bytes as a multipart form post to the configured API server inside a network
 * task, and reports the JSON code field to an UploadCallback. For https servers, a shared client
 * is built lazily with a TLS context. Its trust manager first tries custom CA trust managers,
 * filled from the configured caData and keyed by tag, then falls back to the platform default.
 * http servers, or a TLS setup that fails, use a shared plain client. The clients, the context and
 * the trust-manager map are static and shared by every upload.
 */
package cn.melbenex.sdk.net;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.upload.callback.UploadCallback;

import cn.dallevan.aclog.log.NGLog;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class LogUploader {
    private static final NGLog LOG = NGLog.createNGLog(LogUploader.class.getName());

    private static OkHttpClient sslClient;
    private static OkHttpClient defaultClient;
    private static SSLContext sslContext;
    private static Map<String, X509TrustManager> trustManagers = new HashMap<>();

    public static void uploadLog(final byte[] logData, final UploadCallback callback) {
        // The callback is invoked from inside this task on the executor's network queue.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK, NGRunnablePriority.NORMAL) {
            @Override
            public void run() {
                String apiServer = XDataSdkImpl.getInstance().getConfig().apiServer;
                OkHttpClient client = clientFor(apiServer);
                MediaType type = MediaType.parse("binary/octet-stream");
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("data", "xdata-log", RequestBody.create(type, logData)).build();
                // The post goes to the apiServer URL itself with no path added; the single file
                // part is named data, with the filename xdata-log.
                Request request = new Request.Builder().url(apiServer).post(body).header("User-Agent", "AGA").build();
                try {
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    ResponseBody responseBody = response.body();
                    String string = responseBody.string();
                    JSONObject json = new JSONObject(string);
                    // optInt returns 0 when code is missing or not a number, so a reply without
                    // code counts as success. Any other code goes to onError as an int. A reply
                    // that is not JSON throws and reaches onError with the exception message.
                    int state = json.optInt("code");
                    if (state == 0) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Picks the client by scheme. Example: for an https server, if prepareSslContext returns null,
     * client stays null here and the plain default client is used instead, so the upload still
     * goes out with standard platform trust.
     */
    private static OkHttpClient clientFor(String apiServer) {
        OkHttpClient client = null;
        if (URLUtil.isHttpsUrl(apiServer)) {
            if (sslClient == null) {
                if (prepareSslContext() != null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .sslSocketFactory(sslContext.getSocketFactory());
                    sslClient = builder.build();
                }
            }
            client = sslClient;
        }

        if (client == null) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient();
            }
            client = defaultClient;
        }

        return client;
    }

    /**
     * Builds a trust manager from the single X.509 certificate in caData and stores it under its
     * tag. A tag already in the map is skipped, so each tag is parsed once. A missing tag or
     * missing bytes leave the map unchanged, and parse errors are printed and skipped.
     */
    private static void installCa() {
        Pair<String, byte[]> caData = XDataSdkImpl.getInstance().getConfig().caData;
        if (caData == null || TextUtils.isEmpty(caData.first) || caData.second == null) {
            return;
        }

        String tag = caData.first;
        byte[] cert = caData.second;

        // The lock covers both the containsKey check and the put, so two threads cannot both build
        // and insert the same tag.
        synchronized (trustManagers) {
            try {
                if (trustManagers.containsKey(tag)) {
                    return;
                }

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream in = new ByteArrayInputStream(cert);
                if (in.available() < 0) {
                    return;
                }

                Certificate ca = cf.generateCertificate(in);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty keystore that holds only this CA, so the
                // derived trust manager accepts only chains that lead to it.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                X509TrustManager trustManager = null;
                TrustManager[] tms = trustManagerFactory.getTrustManagers();
                for (TrustManager tm : tms) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }

                if (trustManager != null) {
                    trustManagers.put(tag, trustManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates the TLS context once and keeps it; a failed attempt leaves sslContext null, so the
     * next https upload tries again.
     */
    private static SSLContext prepareSslContext() {
        if (sslContext == null) {

            // Custom CAs are installed before the proxy is built; the proxy reads the map on every
            // handshake, so entries added later are seen too.
            installCa();

            try {
                //init default TrustManager
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore gives the platform's default trust store.
                factory.init((KeyStore) null);
                X509TrustManager defaultTm = null;
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTm = (X509TrustManager) tm;
                        break;
                    }
                }

                if (defaultTm == null) {
                    LOG.e("defaultTm is null");
                    return null;
                }

                X509TrustManager finalDefaultTm = defaultTm;
                X509TrustManager proxyTrustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        finalDefaultTm.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        //first try custom cert
                        boolean isCustomCertTrusted = false;
                        // Custom managers are tried in map order; the first that accepts the chain
                        // ends the loop, and a rejection only moves on to the next one.
                        if (trustManagers != null && trustManagers.size() > 0) {
                            Iterator<String> iterator = trustManagers.keySet().iterator();
                            while (iterator.hasNext()) {
                                String tag = iterator.next();
                                try {
                                    X509TrustManager tm = trustManagers.get(tag);
                                    tm.checkServerTrusted(chain, authType);
                                    //if here not throw exception,means the cert chain trusted by custom TrustManager
                                    isCustomCertTrusted = true;
                                    LOG.i("use custom cert");
                                    break;
                                } catch (CertificateException ce) {
                                    // not trusted by this custom cert, try the next one
                                }
                            }
                        }

                        //if all custom cert cannot trust the chain,then try default cert
                        if (!isCustomCertTrusted) {
                            LOG.i("use default cert");
                            // With no custom match, the default manager decides, and its exception
                            // fails the handshake.
                            finalDefaultTm.checkServerTrusted(chain, authType);
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Only the default issuers are reported; custom CAs are not listed.
                        return finalDefaultTm.getAcceptedIssuers();
                    }
                };

                SSLContext sslContext_ = SSLContext.getInstance("TLS");
                sslContext_.init(null, new TrustManager[]{proxyTrustManager}, null);

                sslContext = sslContext_;
            } catch (Exception e) {
                e.printStackTrace();
                LOG.e("prepareCACertContext fail");
            }
        }
        return sslContext;
    }
}
