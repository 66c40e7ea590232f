/*
 * Sends batches of stored log records to the server. Each record is a JSON object of string pairs
 * whose "event" entry names the event, and only events that pass the SDK config's prefix check are
 * kept. Kept records are rewrapped as LogEvent JSON, joined one per line, gzipped and handed to
 * LogUploader. SdkStateRegistry is told of the start and the outcome, and the listener receives
 * success or failure. The single-string upload wraps its argument in a list and goes through the
 * batch path.
 */
package cn.melbenex.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.library.util.GZIP;
import cn.melbenex.sdk.callback.UploadCallbacks;
import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.core.state.SdkStateRegistry;
import cn.melbenex.sdk.event.LogEvent;
import cn.melbenex.sdk.net.LogUploader;
import cn.melbenex.sdk.utils.JsonUtils;

import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import cn.dallevan.aclog.log.NGLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class AcLogReporter implements IAcLogReport {
    private static final NGLog LOGGER = NGLog.createNGLog(AcLogReporter.class.getName());

    private static final String TAG = "xdata#AcLogReport";

    private Context context;

    public AcLogReporter(Context context) {
        this.context = context;
    }

    @Override
    public void upload(final String data, final IAcLogReportListener listener) {
        // Empty data or a null listener returns without notifying the listener or
        // SdkStateRegistry.
        if (TextUtils.isEmpty(data)) {
            LOGGER.e(TAG + "data is null!!!");
            return;
        }
        if (listener == null) {
            LOGGER.e(TAG + "IAcLogReportListener is null!!!");
            return;
        }
        try {
            ArrayList<String> collection = new ArrayList<>();
            collection.add(data);
            upload(collection, listener);
        } catch (Exception e) {
            LOGGER.w(e);
            SdkStateRegistry.getInstance().onUploadFailed();
            listener.onUploadFailed(e);
        }
    }

    @Override
    public void upload(final Collection<String> collection, final IAcLogReportListener listener) {
        if (collection == null || collection.isEmpty()) {
            LOGGER.e(TAG + "collection is empty!");
            return;
        }
        if (listener == null) {
            LOGGER.e(TAG + "IAcLogReportListener is null!");
            return;
        }
        try {
            // The upload is marked as started before any parsing, and the paths below report
            // either success or failure to the registry.
            SdkStateRegistry.getInstance().onUploadStart();
            Map<String, String> params = null;
            int count = 0;
            StringBuilder appender = new StringBuilder();
            for (String jsonStr : collection) {
                if (TextUtils.isEmpty(jsonStr)) {
                    continue;
                }
                // A record that Gson cannot read as a map of strings throws here. That abandons
                // the whole batch through the catch below, rather than skipping only that record.
                params = new Gson().fromJson(jsonStr, new TypeToken<Map<String, String>>() {
                }.getType());
                if (params == null || params.isEmpty()) {
                    continue;
                }
                if (LOGGER.isDebug()) {
                    LOGGER.d(jsonStr);
                }
                // Removing the event key keeps it out of the parameters passed to LogEvent.create.
                String eventId = params.remove("event");
                if (TextUtils.isEmpty(eventId)) {
                    continue;
                }
                //filter no core
                if (!XDataSdkImpl.getInstance().getConfig().isEventPrefixValid(eventId)) {
                    LOGGER.w(TAG + "filter notCoreEvent event=" + eventId);
                    continue;
                }
                // count covers only the records that pass every filter above.
                ++count;
                LogEvent logEvent = LogEvent.create(eventId, params);
                String logEventJson = JsonUtils.getGson().toJson(logEvent);
                appender.append(logEventJson).append("\n");
                LOGGER.d(TAG + "before upload body:" + logEventJson);
            }
            // Drops the newline after the last record: "A\nB\n" becomes "A\nB".
            if (appender.length() > 1) {
                appender.setLength(appender.length() - 1);
            }
            final String body = appender.toString();
            // Every record was filtered out, so nothing is sent and the batch is still reported as
            // a success.
            if (TextUtils.isEmpty(body)) {
                listener.onUploadSuccess();
                //因为无需发起上传
                SdkStateRegistry.getInstance().onUploadSuccess();
                return;
            }
            if (LOGGER.isDebug()) {
                LOGGER.d(body);
            }
            // Exceptions thrown while compressing or starting the upload are caught below and
            // reported as failures.
            uploadCompressed(body, count, listener);
        } catch (Exception e) {
            LOGGER.w(e);
            SdkStateRegistry.getInstance().onUploadFailed();
            listener.onUploadFailed(e);
        }
    }

    private void uploadCompressed(String body, int count, final IAcLogReportListener listener){
        // Compresses using the platform default charset. A null result means compression failed or
        // the body was empty.
        byte[] buf = GZIP.compressToByte(body);
        if (null == buf || buf.length < 1) {
            LOGGER.e(TAG + "上传压缩时出错, buf size:" + (buf == null ? 0 : buf.length));
            SdkStateRegistry.getInstance().onUploadFailed();
            listener.onUploadFailed(new RuntimeException("compress failed"));
            return;
        }
        // The outcome arrives through these callbacks, and each one updates SdkStateRegistry
        // before notifying the listener.
        LogUploader.uploadLog(buf, new UploadCallbacks.Callback() {
            @Override
            public void onFailed(Object o) {
                LOGGER.d(TAG + "UploadResponse onFailed");
                SdkStateRegistry.getInstance().onUploadFailed();
                if (null != listener) {
                    listener.onUploadFailed(new RuntimeException("upload err: " +o));
                }
            }

            @Override
            public void onSuccess(Object o) {
                LOGGER.d(TAG + "UploadResponse onSuccess");
                SdkStateRegistry.getInstance().onUploadSuccess();
                if (null != listener) {
                    listener.onUploadSuccess();
                }
            }
        });
    }

}
