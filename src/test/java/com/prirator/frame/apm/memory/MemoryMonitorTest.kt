package com.prirator.frame.apm.memory

import com.prirator.frame.apm.config.ApmConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The memory monitor switches its own flag: starting and stopping it leaves frame-rate monitoring as it was. */
@RunWith(RobolectricTestRunner::class)
class MemoryMonitorTest {
    @Test fun stoppingMemoryLeavesFrameRateMonitoringOn() {
        ApmConfig.fpsEnabled = true
        val memory = MemoryMonitor()
        memory.start()
        memory.stop()
        assertTrue(ApmConfig.fpsEnabled)
        assertFalse(ApmConfig.memoryEnabled)
        memory.release()
    }
}
