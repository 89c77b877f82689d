/*
 * Checks RecordManager when the time-limit message and the user's release both come in. With the
 * state set to recording and 15 elapsed seconds, handler message 0 is run first and stopRecord
 * second. The callback must then see one save of 15 seconds followed by one stop, and no abort.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordManagerTest {
    @Test fun releasingAfterTheTimeLimitStoppedTheRecordingReportsNoAbort() {
        val events = mutableListOf<String>()
        val manager = RecordManager.getInstance()
        manager.setCallback(object : RecordCallback {
            override fun onRecordSaved(filePath: String, seconds: Long) { events += "saved $seconds" }
            override fun onRecordProgress(seconds: Long) {}
            override fun onRecordStopped() { events += "stopped" }
            override fun onRecordAborted() { events += "aborted" }
        })
        manager.recorder = AudioRecorder("t", RuntimeEnvironment.getApplication())
        manager.setState(RecordManager.STATE_RECORDING)
        // 15 elapsed seconds is what the save reports.
        RecordManager.elapsedSeconds = 15f

        manager.handler.sendEmptyMessage(0) // the 15 s limit is reached
        // Runs the message sent above before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        manager.stopRecord() // the user lets go of the button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The order of events counts as well as their number.
        assertEquals(listOf("saved 15", "stopped"), events)
    }
}
