/*
 * Plays a recorded audio file from the record directory with one shared MediaPlayer, guarded by a
 * four-state machine. onStart and onStop are synchronized on the class, and so is the completion
 * listener, so state changes from callers and from the end of playback do not interleave. Each
 * start or stop call answers its callback id exactly once through LuaCall. A finished playback
 * also sends a MEDIA_PLAY event under the id that started it.
 */
package com.torbenix.fenvevio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EjoyMediaPlayer {
    private static final String TAG = "EjoyMediaPlayer";

    private enum PlayerState {
        STARTING,
        PLAYING,
        STOPPING,
        STOPPED,
    }

    private static MediaPlayer player;
    private static File playFile;
    private static PlayerState playerState = PlayerState.STOPPED;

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
     * Only STOPPED allows a start; the other states reply with succ false and a message.
     * startPlaying sends its own reply. A failed start returns the state to STOPPED, so a later
     * call can try again.
     */
    protected synchronized static void onStart(final int cbid, final JSONObject params) {
        switch (playerState) {
            case STARTING:
                LuaCallback(cbid, false, "media player is starting");
                break;
            case PLAYING:
                LuaCallback(cbid, false, "media player is already playing");
                break;
            case STOPPING:
                LuaCallback(cbid, false, "media player is stopping");
                break;
            case STOPPED:
                playerState = PlayerState.STARTING;
                playerState = startPlaying(cbid, params) ? PlayerState.PLAYING : PlayerState.STOPPED;
                break;
        }
    }

    /**
     * From PLAYING or STARTING, stopPlaying sends the reply. Otherwise the reply is was_playing
     * false and the player is not touched.
     */
    protected synchronized static void onStop(final int cbid) {
        switch (playerState) {
            case PLAYING:
            case STARTING:
                playerState = PlayerState.STOPPING;
                stopPlaying(cbid);
                playerState = PlayerState.STOPPED;
                break;
            case STOPPING:
            case STOPPED:
                final JSONObject result = new JSONObject();
                try {
                    result.put("was_playing", false);
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to create callback", e);
                }

                LuaCall.onAsyncCallResponse(cbid, result, null);
                break;
            default:
                break;
        }
    }

    /**
     * An existing player is reused. The file is <record dir>/<filename>.<format>, so the defaults
     * give "noname.amr". Returns whether playback started.
     */
    private static boolean startPlaying(final int cbid, JSONObject params) {
        if (player == null) {
            player = new MediaPlayer();
        }

        final String format = params.optString("format", "amr");
        final String filename = params.optString("filename", "noname") + "." + format;
        playFile = new File(EJoyMedia.getRecordDir(), filename);

        // msg stays empty on success; on failure it carries the exception's localized message.
        boolean succ = true;
        String msg = "";

        try {
            // This listener locks the class like onStart and onStop. It releases the player,
            // clears the fields, resets the state to STOPPED and sends an empty MEDIA_PLAY event.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    synchronized (EjoyMediaPlayer.class) {
                        if (player != null) {
                            playerState = PlayerState.STOPPING;
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.reset();
                            player.release();
                            playerState = PlayerState.STOPPED;

                            player = null;
                            playFile = null;
                        }
                    }
                    // Sent after the lock is released, and sent even when player was already null.
                    final JSONObject result = new JSONObject();
                    FenveVio.getInstance().onLuaCallback("MEDIA_PLAY", cbid, result, null);
                }
            });
            player.setDataSource(playFile.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "Failed to start MediaPlayer", e);
            succ = false;
            msg = e.getLocalizedMessage();
            // reset returns the kept player to its idle state before the next start uses it.
            player.reset();
        }

        LuaCallback(cbid, succ, msg);
        return succ;
    }

    /**
     * wasPlaying is true only if isPlaying reported true before stop. The finally block clears
     * both fields even when stop or release throws, so the next start builds a new MediaPlayer.
     * One reply is sent per call.
     */
    private static void stopPlaying(final int cbid) {
        boolean wasPlaying = false;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    playerState = PlayerState.STOPPING;

                    wasPlaying = true;
                    player.stop();
                }

                player.reset();
                player.release();
            } catch (Exception e) {
                Log.e(TAG, "Failed to stop MediaPlayer", e);
            } finally {
                playerState = PlayerState.STOPPED;

                player = null;
                playFile = null;
            }
        }

        final JSONObject result = new JSONObject();
        try {
            result.put("was_playing", wasPlaying);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create callback", e);
        }

        LuaCall.onAsyncCallResponse(cbid, result, null);
    }
}
