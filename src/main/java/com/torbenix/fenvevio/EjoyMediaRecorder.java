/*
 * Records microphone audio into a file in the record directory. On stop it returns the file's
 * size, name and format, plus up to its first 5 MB of bytes, through LuaCall. A four-state machine
 * in synchronized onStart and onStop allows one recording at a time, and each call gets a reply
 * under its callback id. An optional RecordVolumeTracer polls the shared recorder on a Timer
 * thread and sends MEDIA_RECORD amplitude events until the recording stops.
 */
package com.torbenix.fenvevio;

import android.media.MediaRecorder;
import android.util.Log;

import com.torbenix.fenvevio.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoyMediaRecorder {
    private static final String TAG = "EjoyMediaRecorder";

    /**
     * Sends the recorder's peak amplitude since the previous sample every period milliseconds,
     * starting at once, under the cbId of the start call. It reads the outer class's static
     * recorder on the Timer thread, and when that becomes null the task cancels its own timer.
     * stopTrace cancels the timer and sends a final event with stop true.
     */
    private static class RecordVolumeTracer {
        int cbId;
        int period;
        
        RecordVolumeTracer(final int cbId, final int period) {
            this.cbId = cbId;
            this.period = period;
        }

        Timer timer;

        public void startTrace() {
            // With no recorder, no timer is created and no events are sent.
            if (recorder != null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (recorder == null) {
                            timer.cancel();
                            timer = null;
                        } else {
                            final JSONObject result = new JSONObject();
                            try {
                                final int volume = recorder.getMaxAmplitude();
                                LogUtil.i("cur volume: " + volume);
                                result.put("volume", volume);
                                FenveVio.getInstance().onLuaCallback("MEDIA_RECORD", cbId, result, null);
                            } catch (Exception e) {
                                Log.e(TAG, "Failed to create callback", e);
                            }
                        }
                    }
                }, 0, period);
            }
        }

        public void stopTrace() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            final JSONObject result = new JSONObject();
            try {
                result.put("stop", true);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create callback", e);
            }
            FenveVio.getInstance().onLuaCallback("MEDIA_RECORD", cbId, result, null);
        }
    }

    /**
     * Used when params omit a value: 44100 Hz, a bit rate of 16, one channel, 180000 ms (3
     * minutes) and 5242880 bytes (5 MB).
     */
    private static final int defaultSamplingRate = 44100;
    private static final int defaultEncodingBitTate = 16;
    private static final int defaultChannel = 1;
    private static final int defaultMaxDuration = 3 * 60 * 1000;
    private static final int defaultMaxFilesize = 5 * 1024 * 1024;

    private static final int defaultVolumeTracePeriod = 200;

    private enum RecordState {
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
    }

    private static File recordFile;
    private static MediaRecorder recorder;
    private static RecordVolumeTracer recordVolumeTracer;

    private static RecordState recordState = RecordState.STOPPED;

    private static String recordFormat;

    private static void LuaCallback(int cbid, boolean succ, String msg) {
        final JSONObject result = new JSONObject();
        try {
            result.put("succ", succ);
            result.put("message", msg);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create callback", e);
        }

        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    /**
     * STARTING is set before startRecording and STARTED after it returns. Any exception from it
     * puts the state back to STOPPED, releases a partly set-up recorder and replies failure, so
     * the next start builds a new recorder.
     */
    protected synchronized static void onStart(final int cbid, JSONObject params) {
        switch (recordState) {
            case STARTING:
                LuaCallback(cbid, false, "recorder is starting");
                break;
            case STARTED:
                LuaCallback(cbid, false, "recorder is started");
                break;
            case STOPPING:
                LuaCallback(cbid, false, "recorder is stopping");
                break;
            case STOPPED:
                try {
                    recordState = RecordState.STARTING;
                    startRecording(cbid, params);
                    recordState = RecordState.STARTED;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to start MediaRecorder", e);
                    recordState = RecordState.STOPPED;

                    if (recorder != null) {
                        recorder.release();
                    }
                    recorder = null;

                    LuaCallback(cbid, false, "failed to start recorder");
                }
                break;
        }
    }

    /**
     * The finally block leaves STOPPED with both fields null, even after a failure; reset and
     * release of the recorder happen inside stopRecording. From STOPPING or STOPPED the reply says
     * nothing was recorded.
     */
    protected synchronized static void onStop(final int cbid) {
        switch (recordState) {
            case STARTED:
            case STARTING:
                try {
                    recordState = RecordState.STOPPING;
                    stopRecording(cbid);
                    recordState = RecordState.STOPPED;
                } catch (Exception e) {
                    LuaCallback(cbid, false, "failed to stop recorder");
                } finally {
                    recordState = RecordState.STOPPED;

                    recordFile = null;
                    recorder = null;
                }
                break;
            case STOPPING:
            case STOPPED:
                final JSONObject result = new JSONObject();
                try {
                    result.put("was_recording", false);
                    result.put("filesize", 0);
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to create callback", e);
                }
                LuaCall.onAsyncCallResponse(cbid, result, null);
                break;
        }
    }

    /**
     * Any exception propagates to onStart. The audio source is set only on a new recorder, and
     * onStop nulls the field, so each start after a stop creates a new one. The success reply is
     * sent last, after prepare, start and the optional tracer have all succeeded.
     */
    private static void startRecording(final int cbid, JSONObject params) throws Exception {
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }

        recorder.setAudioSamplingRate(params.optInt("sampling_rate", defaultSamplingRate));
        recorder.setAudioEncodingBitRate(params.optInt("encoding_bit_rate", defaultEncodingBitTate));
        recorder.setAudioChannels(params.optInt("channel", defaultChannel));
        recorder.setMaxDuration(params.optInt("max_duration", defaultMaxDuration));
        recorder.setMaxFileSize(params.optLong("max_filesize", defaultMaxFilesize));

        recordFormat = params.optString("format", "amr");

        // amr maps to AMR_NB, and m4a to MPEG_4 with AAC. Any other format sets no output format
        // or encoder, yet still becomes the file extension.
        if (recordFormat.equals("amr")) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else if (recordFormat.equals("m4a")) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        final String filename = params.optString("filename", "noname") + "." + recordFormat;
        recordFile = new File(EJoyMedia.getRecordDir(), filename);

        // An old file with the same name is removed before recording over it.
        if (recordFile.exists()) {
            recordFile.delete();
        }

        recorder.setOutputFile(recordFile.getAbsolutePath());

        recorder.prepare();
        recorder.start();

        if (params.optBoolean("trace_volume", false)) {
            final int period = params.optInt("volume_trace_period", defaultVolumeTracePeriod);
            recordVolumeTracer = new RecordVolumeTracer(cbid, period);
            recordVolumeTracer.startTrace();
        }

        LuaCallback(cbid, true, "recorder starts successfully");
    }

    /**
     * The tracer stops first, so its stop event goes out before the recording result. If
     * recorder.stop throws, reset and release still run and the exception reaches onStop, which
     * replies failure without file data.
     */
    private static void stopRecording(final int cbid) throws Exception {
        if (recordVolumeTracer != null) {
            recordVolumeTracer.stopTrace();
            recordVolumeTracer = null;
        }

        try {
            recorder.stop();
        } finally {
            recorder.reset();
            recorder.release();
        }

        byte filedata[] = null;
        int filesize = 0;
        // Example: a 7340032-byte file reports filesize 7340032 but sends a 5242880-byte array,
        // while a 1000-byte file sends all 1000 bytes. If the file is missing, filesize stays 0
        // and filedata stays null.
        int maxcapicity = 5 * 1024 * 1024;
        String filename = recordFile.getName();

        if (recordFile.exists()) {
            try {
                filesize = (int) recordFile.length();
                // only the first 5 MB of the file are sent back
                maxcapicity = filesize <= maxcapicity ? filesize : maxcapicity;
                filedata = new byte[maxcapicity];

                DataInputStream in = new DataInputStream(new FileInputStream(recordFile));

                try {
                    in.readFully(filedata);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                Log.e(TAG, "Failed to read record file", e);
            }
        }

        final JSONObject result = new JSONObject();
        try {
            result.put("was_recording", true);
            result.put("filesize", filesize);
            result.put("filename", filename);
            result.put("format", recordFormat);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create callback", e);
        }

        LuaCall.onAsyncCallResponse(cbid, result, filedata);
    }
}
