/*
 * Performs blocking HTTP(S) requests with HttpURLConnection and lets callers add extra trusted
 * certificates. addCert turns each certificate into its own X509TrustManager and stores it in a
 * static map keyed by uid. For HTTPS URLs, once at least one certificate is stored, request
 * installs a shared SSLContext built by createCACertContext. That context's trust manager accepts
 * a server chain if any stored manager or the system default accepts it. Request options, headers
 * and body come from a JSONObject, and request reports its outcome through the
 * HttpResponseHandler.
 */
package com.torbenix.fenvevio.http;

import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.torbenix.fenvevio.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public abstract class HttpClient {
    private final static String tag = "fenvevioHttp";
    public static final String DEFAULT_USER_AGENT = "FenveVio-http-client";
    /**
     * Default timeouts in milliseconds (20000), used when params lack connectionTimeout or
     * dataRetrievalTimeout; because they are static, a change applies to every later request.
     */
    public static int connectionTimeout = 20 * 1000;
    public static int dataRetrievalTimeout = 20 * 1000;
    public static boolean followRedirects = true;
    private static Map<String, X509TrustManager> trustManagers = null;
    /**
     * Built once by createCACertContext and reused after that; its trust manager reads
     * trustManagers on each handshake, so certificates added later still take effect.
     */
    private static SSLContext sslContext = null;

    public void addCert(String uid, byte[] chunk, AddCAHandler handler) {
        try {
            if (chunk == null || chunk.length == 0) {
                handler.onFailure();
                return;
            }
            if (trustManagers == null) {
                trustManagers = new HashMap<>();
            }
            // A uid that is already present returns without calling the handler, so the caller
            // receives neither onSuccess nor onFailure.
            if (trustManagers.containsKey(uid)) {
                Log.i(tag, "duplicate ca");
                return;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream iStream = new ByteArrayInputStream(chunk);
            if (iStream.available() < 0) {
                handler.onFailure();
                return;
            }
            Certificate caFile = cf.generateCertificate(iStream);
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // The keystore starts empty and holds only this certificate, so the resulting trust
            // manager accepts only chains that lead to it.
            ks.load(null, null);
            ks.setCertificateEntry("ca", caFile);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            X509TrustManager tm = null;

            // The first X509TrustManager the factory returns is kept; if there is none, nothing is
            // stored and onFailure is called.
            for (TrustManager tman : tmf.getTrustManagers()) {
                if (tman instanceof X509TrustManager) {
                    tm = (X509TrustManager) tman;
                    break;
                }
            }
            if (tm != null) {
                trustManagers.put(uid, tm);
                handler.onSuccess();
            } else {
                handler.onFailure();
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure();
        }
    }


    /**
     * Copies every header except Content-Type, which request sets itself for POST and PUT only. It
     * adds DEFAULT_USER_AGENT unless the caller supplied "User-Agent"; key matching is exact, so
     * "user-agent" is copied but the default is still added.
     */
    private void addHeaders(URLConnection uc, JSONObject headers) {
        boolean userAgentSet = false;
        if (headers != null) {
            for (Iterator iter = headers.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = headers.optString(key);
                if (value != null && !key.equals("Content-Type")) {
                    uc.setRequestProperty(key, value);
                }
                if (key.equals("User-Agent")) {
                    userAgentSet = true;
                }
            }
        }
        if (!userAgentSet) {
            uc.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
        }
    }

    private static SSLContext createCACertContext() {
        // With no added certificates this returns null, and request keeps the connection's default
        // socket factory.
        if (trustManagers == null || trustManagers.size() == 0) {
            return null;
        }
        try {

            if (HttpClient.sslContext == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                // Initialising with a null keystore gives the system default trust store, which
                // serves as the fallback.
                tmf.init((KeyStore) null);

                X509TrustManager defaultTm = null;
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        defaultTm = (X509TrustManager) trustManager;
                        break;
                    }
                }

                if (defaultTm == null) {
                    Log.e(tag, "defaultTm is null");
                    return null;
                }

                final X509TrustManager finalDefaultTm = defaultTm;
                X509TrustManager newTm = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        finalDefaultTm.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // Each stored manager is tried in map order; the first that accepts the
                        // chain ends the search, and a rejecting manager's exception is discarded.
                        boolean pass = false;
                        for (String uid : trustManagers.keySet()) {

                            X509TrustManager eachTrustManager = trustManagers.get(uid);

                            try {
                                eachTrustManager.checkServerTrusted(chain, authType);
                                pass = true;
                                LogUtil.i(tag, "use custom cert");
                                break;

                            } catch (CertificateException e) {

                            }
                        }
                        // When no custom certificate matches, the default manager decides, and its
                        // CertificateException fails the handshake.
                        if (!pass) {
                            LogUtil.i(tag, "use default cert");
                            finalDefaultTm.checkServerTrusted(chain, authType);
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return finalDefaultTm.getAcceptedIssuers();
                    }
                };


                SSLContext ctx = SSLContext.getInstance("TLS");

                ctx.init(null, new TrustManager[]{newTm}, null);
                HttpClient.sslContext = ctx;
            }

            return HttpClient.sslContext;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "createCACertContext fail");
        }
        return null;
    }

    public void request(HttpRequestMethod method, String uri, JSONObject params, byte[] data, HttpResponseHandler handler) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            if (URLUtil.isHttpsUrl(uri)) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                SSLContext context = createCACertContext();
                if (null != context) {
                    SSLSocketFactory sslSocketFactory = null;
                    // Above API 19 the context's factory is used directly; on 19 and below it is
                    // wrapped in TLSKitKatSocketFactory, which switches sockets to TLSv1.1 and
                    // TLSv1.2.
                    if (Build.VERSION.SDK_INT > 19) {
                        sslSocketFactory = context.getSocketFactory();
                    } else {
                        sslSocketFactory = new TLSKitKatSocketFactory(context.getSocketFactory());
                    }
                    if (sslSocketFactory != null) {
                        httpsConn.setSSLSocketFactory(sslSocketFactory);
                    }
                }
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // params must be non-null: a null here throws NullPointerException, and the Throwable
            // catch reports it through onFailure. Missing keys fall back to the static defaults.
            int connectionTimeoutOption = params.optInt("connectionTimeout", connectionTimeout);
            int dataRetrievalTimeoutOption = params.optInt("dataRetrievalTimeout", dataRetrievalTimeout);
            boolean followRedirectsOption = params.optBoolean("followRedirects", followRedirects);

            conn.setConnectTimeout(connectionTimeoutOption);
            conn.setReadTimeout(dataRetrievalTimeoutOption);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(followRedirectsOption);
            conn.setRequestMethod(method.toString());
            conn.setDoInput(true);

            addHeaders(conn, params.optJSONObject("headers"));

            // onStart runs after all settings are applied but before any body is sent.
            handler.onStart(conn);

            if (method == HttpRequestMethod.POST || method == HttpRequestMethod.PUT) {
                conn.setDoOutput(true);
                // optString gives an empty string when Content-Type is absent. data must be
                // non-null for POST and PUT, and fixed-length mode sends exactly data.length
                // bytes.
                conn.setRequestProperty("Content-Type", params.optString("Content-Type"));
                conn.setRequestProperty("Content-Length", Long.toString(data.length));
                conn.setFixedLengthStreamingMode(data.length);

                conn.getOutputStream().write(data);
            }

            // onFinish runs only when no exception escaped, so after an error the handler sees
            // onFailure without onFinish.
            handler.processResponse(conn);
            handler.onFinish(conn);
        } catch (IOException e) {
            handler.onFailure(e);
            e.printStackTrace();
        } catch (Throwable t) {
            handler.onFailure(t);
            t.printStackTrace();
        } finally {
            // The connection is closed on every path, after the handler has finished reading the
            // response.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
