/*
 * Keeps one shared voice recorder that writes each recording to a new file named by timestamp and
 * reports progress through RecordHandler. init supplies the context and audio manager.
 * startRecording moves the static state to 1 and starts a thread that counts time in 200 ms steps
 * for as long as the state stays 1. finishRecording, stopRecording or the handler's time-limit
 * path then move the state to 2, or to 0 for recordings under a second. That ends the counting,
 * stops the file recorder and queues a finished or canceled message. The state and the elapsed
 * seconds are static and shared with RecordHandler.
 */
package com.tm.support.mic.tmsupmicsdk.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.frame.common.manager.ActivityStackManager;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;

import commonutil.StringUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VoiceRecorder {
	private Context context;
	MediaFileRecorder recorder;
	/**
	 * Recording is cut off at this many seconds, and 0 means no limit.
	 */
	private int maxSeconds = 15;
	/**
	 * finishRecording clears this when it sees under one second, and startRecording sets it back.
	 */
	private boolean recordValid = true;
	protected boolean progressEnabled = true;
	private static VoiceRecorder instance;
	/**
	 * currentState 1 means a recording is running, 2 that it is being stopped or has finished, and
	 * 0 that it was dropped as too short. stateIdle shares the value 1 and serves as the
	 * one-second threshold.
	 */
	private static int stateIdle = 1;
	static int stateStopped = 0;
	static int stateReady = 1;
	private static int stateRecording = 2;
	static int currentState;
	private AudioManager audioManager;
	GlobalSearchRepository listener;
	public boolean recording = false;
	/**
	 * Written by the polling thread and read by the handler and by getRecordedSeconds.
	 */
	static float recordedSeconds = 0f;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first calls
	 * getInstance, so that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RecordHandler(this);

	private VoiceRecorder() {

	}

	static int getCurrentState() {
		return currentState;
	}

	static int getRecordingState() {
		return stateRecording;
	}

	/**
	 * For a 0.6 s recording, the state goes to 0 and cancel (4) is queued after 200 ms. For a 3 s
	 * recording, the state stays 2 and finish (3) is queued after 500 ms. If no recording is
	 * running, cancel is sent.
	 */
	public void finishRecording() {
		recording = true;
		try {
			if (currentState == stateReady) {
				currentState = stateRecording;
				// too short recordings are marked invalid
				if (recordedSeconds < stateIdle) {
					recordValid = false;
					currentState = stateStopped;
				}
				recorder.stopRecording();
				if (currentState == stateStopped) {
					handler.sendEmptyMessageDelayed(4, 200);
				} else {
					handler.sendEmptyMessageDelayed(3, 500);
				}
			} else {
				handler.sendEmptyMessageDelayed(4, 200);
			}
		} catch (Exception e) {
			// If stopping the recorder throws, the message sent still follows the state set above.
			if (currentState == stateStopped) {
				handler.sendEmptyMessageDelayed(4, 200);
			} else {
				handler.sendEmptyMessageDelayed(3, 500);
			}
			e.printStackTrace();
		}
	}

	/**
	 * audioManager comes from init. Enabling turns the speaker off, moves the top activity's
	 * volume keys to the call stream and forces headphone routing.
	 */
	public void setEarpieceMode(boolean enable) {
		if (enable) {
			audioManager.setSpeakerphoneOn(false);
			Activity activity = ActivityStackManager.INSTANCE.getTopActivity();
			if (activity != null) {
				activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			}
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			routeToHeadphones();
		} else {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * Stops a running recording and queues finished (3) after 500 ms. It then deletes the file if
	 * the recording is still marked valid.
	 */
	public void stopRecording() {

		if (currentState == stateReady) {
			currentState = stateRecording;
			try {
				recorder.stopRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessageDelayed(3, 500);
			deleteRecordFile();
		}
	}

	public void deleteRecordFile() {
		if (isRecordValid()) {
			String recordPath = getRecordPath();
			File file = new File(recordPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static VoiceRecorder getInstance() {
		if (instance == null) {
			instance = new VoiceRecorder();
		}
		return instance;
	}

	// counts recorded time while recording and reports it to the handler
	private Runnable pollingTask = new Runnable() {
		public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

		@Override
		public void run() {
			NBSRunnableInstrumentation.preRunMethod(this);
			// The count restarts each time the thread starts, not in startRecording.
			recordedSeconds = 0;
			while (getCurrentState() == stateReady) {
				// With maxSeconds at 15, the count reaches the limit after about 75 sleeps. From
				// then on, message 0 is sent on each pass without sleeping, until the handler
				// moves the state off 1.
				if (recordedSeconds >= maxSeconds && maxSeconds != 0) {
					handler.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recordedSeconds += 0.2;
						if (getCurrentState() == stateReady) {
							if (progressEnabled) {
								handler.sendEmptyMessage(1);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent on every pass, including passes at the limit.
				handler.sendEmptyMessage(2);
			}
			NBSRunnableInstrumentation.sufRunMethod(this);
		}

	};
	private Thread pollingThread;

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public String getRecordPath() {
		if (recorder != null && StringUtils2.isNotEmpty(recorder.getFilePath())) {
			return recorder.getFilePath();
		} else {
			return "";
		}
	}

	/**
	 * Truncates toward zero, so 14.8 gives 14.
	 */
	public long getRecordedSeconds() {
		return (long) recordedSeconds;
	}

	public int getState() {
		return currentState;
	}

	public boolean isRecordValid() {
		return recordValid;
	}

	void startPollingThread() {
		pollingThread = new Thread(pollingTask);
		pollingThread.start();
	}

	/**
	 * 0 is shown as 1, so formatSeconds(0) and formatSeconds(1) both return 1 followed by a double
	 * quote.
	 */
	public static String formatSeconds(int seconds) {
		if (seconds == 0) {
			seconds = 1;
		}
		return (seconds) + "\"";
	}

	/**
	 * Calls AudioSystem.setForceUse(FOR_COMMUNICATION, FORCE_HEADPHONES) through reflection, and
	 * any failure is printed and ignored.
	 */
	private void routeToHeadphones() {
		try {
			@SuppressWarnings({ "rawtypes" })
			Class audioSystem = Class.forName("android.media.AudioSystem");
			Field forCommunication = audioSystem
					.getField("FOR_COMMUNICATION");
			Field forceUse = audioSystem.getField("FORCE_HEADPHONES");
			@SuppressWarnings({ "unchecked" })
			Method m = audioSystem.getDeclaredMethod("setForceUse",
					new Class[] { int.class, int.class });
			m.setAccessible(true);
			int forCommunicationInt = forCommunication.getInt(audioSystem);
			int forceUseInt = forceUse.getInt(audioSystem);
			m.invoke(null, new Object[] { new Integer(forCommunicationInt),
					new Integer(forceUseInt) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when a recording is already running or when any step throws. On failure, the
	 * new recorder stays in the field and the state is unchanged.
	 */
	public boolean startRecording() {
		try {
			if (currentState != stateReady) {
				String recordingPath = DateUtil.getNowTimestamp();
				recorder = new MediaFileRecorder(recordingPath,
						context);
				recorder.startRecording();
				currentState = stateReady;
				recordValid = true;
				startPollingThread();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	/**
	 * A null context falls back to the SDK's app context. Any exception is swallowed, which can
	 * leave audioManager unset.
	 */
	public void init(Context context, int maxSeconds) {
		try{
			this.maxSeconds = maxSeconds;
			this.context = context;
			if (context != null) {
				this.audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			} else {
				this.context = MTSDKCore.getDefault().getAppContext();
				this.audioManager = (AudioManager) this.context
						.getSystemService(Context.AUDIO_SERVICE);
			}
		}catch (Exception e){
		}
	}

	public void setListener(GlobalSearchRepository listener) {
		this.listener = listener;
	}

	/**
	 * Writes the static state that RecordHandler and the polling thread also read.
	 */
	public void setState(int state) {
		currentState = state;
	}

}
