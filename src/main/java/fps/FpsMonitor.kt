/*
 * startSampling turns on a Choreographer callback on the main thread that counts frames and
 * schedules a delayed sample message. On each tick, sample divides the frames counted by the
 * milliseconds since the last sample, resets both, stores the result and passes it to the APM
 * listener. stop removes the message and the callback.
 */
package fps

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.base.BaseMonitor
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.fps.FMFFpsInfo
import com.prirator.frame.apm.util.ApmUtil

/**
 * Frame-rate monitor (ApmManager): counts the main thread's Choreographer frames and, on each
 * sample, reports frames per second since the previous sample.
 */
class FpsMonitor : BaseMonitor<FMFFpsInfo>() {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var frameCount = 0

    @Volatile
    private var lastSampleTime = SystemClock.elapsedRealtime()

    @Volatile
    private var counting = false

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Once counting is false, the callback stops posting itself again, which ends the
            // loop.
            if (!counting) return
            frameCount++
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    override fun startSampling() {
        ApmConfig.fpsEnabled = true
        // The work is posted to the main looper because Choreographer.getInstance belongs to the
        // calling thread's looper. The counting check keeps repeated starts from adding a second
        // callback.
        mainHandler.post {
            if (!counting) {
                counting = true
                frameCount = 0
                lastSampleTime = SystemClock.elapsedRealtime()
                Choreographer.getInstance().postFrameCallback(frameCallback)
            }
        }
        // This message schedules the first sample after the configured interval.
        handler?.sendEmptyMessageDelayed(MSG_SAMPLE_SLOW, ApmConfig.fpsIntervalMs.toLong())
    }

    override fun stop() {
        ApmConfig.fpsEnabled = false
        handler?.removeMessages(MSG_SAMPLE_SLOW)
        mainHandler.post {
            counting = false
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
    }

    override fun tick() {
        sample()
        ApmUtil.logApm(tag, "<tick> fps = ${getValueInternal()?.fps}")
        ApmManager.eventsListener?.onFpsInfo(getValueInternal())
    }

    override fun sample(): FMFFpsInfo {
        val now = SystemClock.elapsedRealtime()
        val elapsed = now - lastSampleTime
        val frames = frameCount
        // The count and the sample time are reset together, so each sample covers only the span
        // since the previous one.
        frameCount = 0
        lastSampleTime = now
        // For example, 55 frames in 1000 ms give 55 fps. An elapsed time of zero gives 0 instead
        // of dividing by zero.
        val info = FMFFpsInfo(if (elapsed > 0) frames * 1000f / elapsed else 0f)
        setData(info)
        return info
    }
}
