/*
 * Plays back and records audio files for the Unity activity, keeping at most one MediaPlayer and
 * one MediaRecorder, each created on demand and released and nulled when stopped. play and record
 * each first stop both, so starting one always ends the other. After preparing, each asks for
 * transient audio focus and starts only if it is granted. The focus listener stops both on loss,
 * and each stop method gives focus back only when it actually released something.
 */
package com.xs.zys;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.unity3d.player.UnityPlayer;
import com.xs.zys.utils.AppLog;

public class AudioRecorder {
	private MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	/**
	 * Resolved from Unity's current activity when the instance is built, so an AudioRecorder can
	 * only be created once that activity exists.
	 */
	private AudioManager mAudioMgr = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * AMR-NB is sampled at 8000 Hz, and 12200 bit/s is its highest-rate mode, so these two values
	 * go together with the AMR_NB format set in record.
	 */
	private static int SAMPLING_RATE = 8000;
	private static int ENCODING_RATE = 12200;

	private AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			AppLog.print("hsq", String.format("--> onAudioFocusChange %d", focusChange));

			// Both permanent and transient loss stop everything; a duck-only loss is ignored, so
			// playback keeps going.
			if(focusChange == AudioManager.AUDIOFOCUS_LOSS ||
					focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){

				stopRecord();
				stopPlay();

				mAudioMgr.abandonAudioFocus(mFocusListener);
			}
		}
	};

	public void play(String path) {
		stopPlay();
		stopRecord();

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();

			// Focus is asked for only after prepare succeeds; if it is refused, the player stays
			// prepared but unstarted until the next stopPlay or play.
			int ret = mAudioMgr.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				AppLog.print("hsq", String.format("--> start play %s", path));
				mPlayer.start();
			}
		} catch (Exception ex) {
			// Releasing and nulling here makes the next play build a fresh MediaPlayer instead of
			// reusing one in an error state.
			mPlayer.release();
			mPlayer = null;
			AppLog.print("hsq", String.format("--> play error  %s", ex.getMessage()));
		}
	}

	public void record(String path) {
		stopRecord();
		stopPlay();

		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		}

		try {
			// MediaRecorder needs this order (source, format, encoder, then file) before prepare,
			// or it throws IllegalStateException and the catch below drops the recorder.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioSamplingRate(SAMPLING_RATE);
			mRecorder.setAudioEncodingBitRate(ENCODING_RATE);
			mRecorder.setOutputFile(path);

			mRecorder.prepare();

			int ret = mAudioMgr.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				AppLog.print("hsq", String.format("--> start record %s", path));
				mRecorder.start();
			}
		} catch (Exception ex) {
			// The failed recorder is released so the next record starts from a new instance.
			mRecorder.release();
			mRecorder = null;
			AppLog.print("hsq", String.format("--> record error  %s", ex.getMessage()));
		}

	}

	public void stopPlay() {
		if (mPlayer != null) {
			AppLog.print("hsq", "--> stop play");
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;

			// Focus is given back only when a player existed, so calling stopPlay with nothing
			// playing changes nothing.
			mAudioMgr.abandonAudioFocus(mFocusListener);
		}
	}

	public void stopRecord() {
		if (mRecorder != null) {
			AppLog.print("hsq", "--> stop record");
			try {
				// Throws when the recorder was never started or got no data.
				mRecorder.stop();
			} catch (RuntimeException ex) {
				AppLog.print("hsq", String.format("--> stop record error  %s", ex.getMessage()));
			}
			// Release and nulling happen even when stop threw, so a failed stop never leaves a
			// half-used recorder behind.
			mRecorder.release();
			mRecorder = null;

			mAudioMgr.abandonAudioFocus(mFocusListener);
		}
	}

}
