/*
 * Runs HTTP GET and POST requests and certificate additions for callers that pass a callback id
 * and a JSON object, then reports each outcome through LuaCall.onAsyncCallResponse under that id.
 * All work goes through one lazily created AsyncHttpClient. When params hold a "file" path, that
 * path is tested first and the body is written to it by a file handler that also sends HTTP_EVENT
 * progress callbacks, ending with received -1. Otherwise the body comes back as binary with the
 * response. Transport failures become negative status codes, kept apart from HTTP status codes.
 */
package com.torbenix.fenvevio;

import com.torbenix.fenvevio.http.AddCAHandler;
import com.torbenix.fenvevio.http.AsyncHttpClient;
import com.torbenix.fenvevio.http.FileHttpResponseHandler;
import com.torbenix.fenvevio.http.HttpRequestMethod;
import com.torbenix.fenvevio.http.HttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoyHttp {
    public static String TAG = "EJOY HTTP";
    public static String HTTP_EVENT = "HTTP_EVENT";

    private static AsyncHttpClient clientInstance = null;

    /**
     * Checks run from most to least specific, and the first match wins. SocketTimeoutException is
     * itself an InterruptedIOException, so a timeout yields -1002 only because it is tested before
     * -1003. All five named types extend IOException, which catches the rest as -1006. Example: a
     * ConnectException, which is a SocketException, gives -1005; a RuntimeException gives -1100.
     */
    static int getErrorCode(Throwable error) {
        if (error instanceof SSLException) {
            return -1001;
        }
        if (error instanceof SocketTimeoutException) {
            return -1002;
        }
        if (error instanceof InterruptedIOException) {
            return -1003;
        }
        if (error instanceof UnknownHostException) {
            return -1004;
        }
        if (error instanceof SocketException) {
            return -1005;
        }
        if (error instanceof IOException) {
            return -1006;
        }
        return -1100;
    }

    /**
     * Keeps only the first value of each header. An entry whose value list is empty or null throws
     * while building put's argument and is skipped by the catch. A null map yields an empty
     * object.
     */
    private static JSONObject headersToJson(Map<String, List<String>> headers) {
        JSONObject hd = new JSONObject();
        if (headers != null)
            for (Map.Entry<String, List<String>> entry: headers.entrySet()) {
                try {
                    hd.put(entry.getKey(), entry.getValue().get(0));
                } catch (Exception e) {
                    continue;
                }
            }

        return hd;
    }

    /**
     * jobj must hold a "params" object, because its "file" entry is read from it directly. With no
     * file name the body comes back in memory. Otherwise it is written to that path; if testFile
     * returns null, no request is sent, since testFile has already reported the error. binary is
     * not sent with a GET.
     */
    public static void get(int cbid, JSONObject jobj, byte[] binary) {
        AsyncHttpClient client = getConfigedClient();

        String url = jobj.optString("url");
        JSONObject param = jobj.optJSONObject("params");

        String fileName = param.optString("file");

        if (fileName.equals("")) {
            client.request(HttpRequestMethod.GET, url, param, null, new EjoyHttpHandler(cbid));
        } else {
            File file = testFile(fileName, cbid);
            if (file != null)
                client.request(HttpRequestMethod.GET, url, param, null, new EjoyFileHttpHandler(cbid, file));
        }
    }

    /**
     * Branches the same way as get, but binary goes to the client as the request body in both
     * branches.
     */
    public static void post(int cbid, JSONObject jobj, byte[] binary) {
        AsyncHttpClient client = getConfigedClient();

        String url = jobj.optString("url");
        JSONObject params = jobj.optJSONObject("params");

        String fileName = params.optString("file");

        if (fileName.equals("")) {
            client.request(HttpRequestMethod.POST, url, params, binary, new EjoyHttpHandler(cbid));
        } else {
            File file = testFile(fileName, cbid);

            if (file != null)
                client.request(HttpRequestMethod.POST, url, params, binary, new EjoyFileHttpHandler(cbid, file));
        }
    }

    /**
     * Tests that fileName can be written by creating and then deleting it. Returns the File, or
     * null after an IOException. On that error two callbacks go out under cbid: a response with
     * status 0 and message FILE_ERROR, then an HTTP_EVENT with received -1, so the progress stream
     * ends as it does after a download.
     */
    private static File testFile(String fileName, int cbid) {
        File file = new File(fileName);

        try {
            file.createNewFile();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                JSONObject json = new JSONObject();
                json.put("status", 0);
                json.put("message", "FILE_ERROR");

                LuaCall.onAsyncCallResponse(cbid, json, null);

                json = new JSONObject();
                json.put("file", file.getPath());
                json.put("received", -1);

                FenveVio.getInstance().onLuaCallback(HTTP_EVENT, cbid, json, null);
            } catch (JSONException excpetion) {

            }

            file = null;
        }

        return file;
    }

    /**
     * Requests and certificate additions share this one client, created on the first call.
     */
    private static AsyncHttpClient getConfigedClient() {
        if (clientInstance == null)
            clientInstance = new AsyncHttpClient();
        return clientInstance;
    }

    /**
     * jobj must hold a "name" string; if getString throws, the error is only printed and no
     * response is sent for cbid. The result otherwise arrives through EjoyAddCAHandler.
     */
    public static void addCert(int cbid, JSONObject jobj, byte[] binary) {
        AsyncHttpClient client = getConfigedClient();

        try {
            client.addCert(jobj.getString("name"), binary, new EjoyAddCAHandler(cbid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class EjoyFileHttpHandler extends FileHttpResponseHandler {
        private int cbid;

        public EjoyFileHttpHandler(int cbid, File file) {
            super(file);
            this.cbid = cbid;
        }

        /**
         * received -1 marks the end of progress for this file and carries no total.
         */
        private void sendProgressFinished() {
            try {
                JSONObject json = new JSONObject();
                json.put("file", file.getPath());
                json.put("received", -1);

                FenveVio.getInstance().onLuaCallback(HTTP_EVENT, cbid, json, null);
            } catch (JSONException excpetion) {

            }
        }

        @Override
        public void onProgressChanged(long bytesWritten, long totalSize) {
            try {
                JSONObject json = new JSONObject();
                json.put("file", file.getPath());
                json.put("received", bytesWritten);
                json.put("total", totalSize);

                FenveVio.getInstance().onLuaCallback(HTTP_EVENT, cbid, json, null);
            } catch (JSONException excpetion) {

            }
        }

        /**
         * A transport failure has no headers. The partial file is deleted after the end marker is
         * sent.
         */
        @Override
        public void onFailure(Throwable error) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", getErrorCode(error));

                LuaCall.onAsyncCallResponse(cbid, json, null);
                sendProgressFinished();
                file.delete();
            } catch (JSONException excpetion) {
                excpetion.printStackTrace();
            }
        }

        /**
         * An HTTP error status can still leave a written file, which is deleted after the response
         * and end marker. Only a successful download keeps its file.
         */
        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, File responseBody) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", statusCode);
                json.put("headers", EjoyHttp.headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, json, null);
                sendProgressFinished();
                file.delete();
            } catch (JSONException excpetion) {

            }
        }

        /**
         * The response carries status and headers but no body, because the body is already in the
         * file.
         */
        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, File responseBody) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", statusCode);
                json.put("headers", EjoyHttp.headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, json, null);
                sendProgressFinished();
            } catch (JSONException excpetion) {

            }
        }
    }

    /**
     * Passes the body bytes as binary beside the status JSON, for error statuses as well as
     * successes. A transport failure sends only the negative code from getErrorCode.
     */
    static class EjoyHttpHandler extends HttpResponseHandler {
        private int cbid;

        public EjoyHttpHandler(int cbid) {
            this.cbid = cbid;
        }

        @Override
        public void onFailure(Throwable error) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", getErrorCode(error));

                LuaCall.onAsyncCallResponse(cbid, json, null);
            } catch (JSONException excpetion) {

            }
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", statusCode);
                json.put("headers", EjoyHttp.headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, json, responseBody);
            } catch (JSONException excpetion) {

            }
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
            try {
                JSONObject json = new JSONObject();
                json.put("status", statusCode);
                json.put("headers", EjoyHttp.headersToJson(headers));

                LuaCall.onAsyncCallResponse(cbid, json, responseBody);
            } catch (JSONException excpetion) {

            }
        }
    }

    /**
     * Reports the certificate result as a single succ flag with no error detail.
     */
    static class EjoyAddCAHandler implements AddCAHandler {
        private int cbid;

        EjoyAddCAHandler(int cbid) {
            this.cbid = cbid;
        }

        @Override
        public void onFailure() {
            try {
                JSONObject json = new JSONObject();
                json.put("succ", false);

                LuaCall.onAsyncCallResponse(cbid, json, null);
            } catch (JSONException excpetion) {

            }
        }

        @Override
        public void onSuccess() {
            try {
                JSONObject json = new JSONObject();
                json.put("succ", true);

                LuaCall.onAsyncCallResponse(cbid, json, null);
            } catch (JSONException excpetion) {

            }
        }
    }


}
