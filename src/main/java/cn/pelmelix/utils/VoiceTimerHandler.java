/*
 * Runs timer events on the Looper thread that created VoiceRecordManager. what 0 arrives once the
 * length limit is reached and ends the recording as stopRecording would. For a clip of at least 1
 * second whose recorder stopped cleanly, it then passes the file path and whole seconds to the
 * manager's callback. what 1 redraws the volume image.
 */
package cn.pelmelix.utils;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;

@NBSInstrumented
class VoiceTimerHandler extends Handler {
	public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
	
	final VoiceTimerRunnable runnable;

	VoiceTimerHandler(VoiceTimerRunnable timerRunnable) {
		runnable = timerRunnable;
	}

	@Override
	public void handleMessage(Message msg) {
		NBSRunnableInstrumentation.preRunMethod(this);
		switch (msg.what) {
		case 0:
			// The runnable keeps sending 0 until the state changes, so later copies find stopping
			// and do nothing.
			if (VoiceRecordManager.getCurrentState() == VoiceRecordManager.stateRecording) {
				VoiceRecordManager.state = VoiceRecordManager.stateStopping;
				if (runnable.recordManager.dialog.isShowing()) {
					runnable.recordManager.dialog.dismiss();
				}
				try {
					runnable.recordManager.recorder.stopRecord();
					VoiceRecordManager.amplitude = 0;
				} catch (IOException e) {
					e.printStackTrace();
					// A failed stop goes to idle, which skips the callback below.
					VoiceRecordManager.state = VoiceRecordManager.stateIdle;
				}
				// Under 1 second returns to idle without a callback.
				if (VoiceRecordManager.elapsedSeconds < 1) {
					VoiceRecordManager.state = VoiceRecordManager.stateIdle;
				} else {
					if (VoiceRecordManager.getCurrentState() == VoiceRecordManager.stateRecording) {

						VoiceRecordManager.amplitude = runnable.recordManager.recorder.getAmplitude();
						if (runnable.recordManager.showVolume) {
							runnable.imgHandle.sendEmptyMessage(1);
						}
						VoiceRecordManager.state = VoiceRecordManager.stateStopping;
						
					} else if (VoiceRecordManager.getCurrentState() == VoiceRecordManager.stateStopping) {
						// Reached only when stopRecord succeeded; the callback is optional.
						if (null != runnable.recordManager.callback)
						runnable.recordManager.callback.onProgress(runnable.recordManager.recorder.getFilePath(), runnable.recordManager.getElapsedSeconds());
					}
					
				}
			}
			break;
		case 1:
			runnable.recordManager.updateVolumeImage();
		}
		NBSRunnableInstrumentation.sufRunMethod(this);
	}

}
