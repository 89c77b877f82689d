/*
 * Timer loop run on a background thread for each recording. It resets elapsedSeconds, then every
 * 200 ms adds 0.2 s, samples the recorder's amplitude and, when showVolume is set, asks the
 * handler to redraw. The loop ends as soon as state leaves recording.
 */
package cn.pelmelix.utils;

import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class VoiceTimerRunnable implements Runnable {
	public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
	final VoiceRecordManager recordManager;
	Handler imgHandle;

	VoiceTimerRunnable(VoiceRecordManager reporter) {
		recordManager = reporter;
		// The handler binds to the Looper of the thread building the manager.
		imgHandle = new VoiceTimerHandler(this);
	}

	@Override
	public void run() {
		NBSRunnableInstrumentation.preRunMethod(this);
		VoiceRecordManager.elapsedSeconds = 0;
		while (VoiceRecordManager.getCurrentState() == VoiceRecordManager.stateRecording) {
			// With the default 60 this is reached after about 300 ticks; continue skips the sleep,
			// so 0 is resent until the handler changes the state.
			if (VoiceRecordManager.elapsedSeconds >= VoiceRecordManager.maxRecordSeconds && 0 != VoiceRecordManager.maxRecordSeconds) {
				imgHandle.sendEmptyMessage(0);
				continue;
			}
			
			try {
				Thread.sleep(200);
				VoiceRecordManager.elapsedSeconds += 0.2;
				// Rechecked after the sleep because recording may have stopped meanwhile.
				if (VoiceRecordManager.getCurrentState() == VoiceRecordManager.stateRecording) {
					VoiceRecordManager.amplitude = recordManager.recorder.getAmplitude();
					if (recordManager.showVolume) {
						imgHandle.sendEmptyMessage(1);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps running while recording.
				e.printStackTrace();
			}

		}
		NBSRunnableInstrumentation.sufRunMethod(this);
	}

}
