/*
 * Walks one voice clip through record, stop, play, stop and delete by calling LuaCall and waiting
 * for each numbered reply with LuaBridgePartsTest.answer. Recording is refused until RECORD_AUDIO
 * is granted. Stopping names the file from filename and format, so "v1" with "amr" gives "v1.amr".
 * The test makes that file itself under MEDIA_RECORD_DIR and registers it with ShadowMediaPlayer
 * so playback can succeed. The first delete succeeds, and a second delete of the same clip fails.
 */
package com.torbenix.fenvevio;

import static com.torbenix.fenvevio.LuaBridgePartsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LuaMediaTest {
    @Test
    public void voiceIsRecordedPlayedAndDeleted() throws Exception {
        // There is no setUp here, so this test builds its own activity and binds FenveVio to it.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FenveVio.getInstance().init(activity, null);
        String voice = "{\"filename\":\"v1\",\"format\":\"amr\"}";

        LuaCall.async_call("MEDIA_START_RECORD", 21, voice, null);
        // Without the RECORD_AUDIO permission, the start reply reports succ false.
        assertFalse(answer(21).getBoolean("succ"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LuaCall.async_call("MEDIA_START_RECORD", 22, voice, null);
        assertTrue(answer(22).getBoolean("succ"));
        LuaCall.async_call("MEDIA_STOP_RECORD", 23, voice, null);
        JSONObject stopped = answer(23);
        assertEquals("v1.amr", stopped.getString("filename"));

        // a voice that is not there fails to play, and leaves the player free for the next one
        LuaCall.async_call("MEDIA_START_PLAY", 30, "{\"filename\":\"v0\"}", null);
        assertFalse(answer(30).getBoolean("succ"));

        String dir = new JSONObject(LuaCall.sync_call("MEDIA_RECORD_DIR", "{}", null)).getString("value");
        File file = new File(dir, "v1.amr");
        // createNewFile is false when a file is already there; either way the file must exist
        // before playback.
        assertTrue(file.createNewFile() || file.exists());
        // ShadowMediaPlayer can only play a data source it has MediaInfo for: duration 500 ms,
        // preparation delay 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        LuaCall.async_call("MEDIA_START_PLAY", 24, voice, null);
        assertTrue(answer(24).getBoolean("succ"));
        LuaCall.async_call("MEDIA_STOP_PLAY", 25, voice, null);
        answer(25);

        LuaCall.async_call("MEDIA_DELETE", 26, voice, null);
        assertTrue(answer(26).getBoolean("succ"));
        // A successful delete removes the file from disk.
        assertFalse(file.exists());
        LuaCall.async_call("MEDIA_DELETE", 27, voice, null);
        assertFalse(answer(27).getBoolean("succ"));
    }
}
