package app.monitor.cpu

import com.prirator.frame.apm.config.ApmConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The CPU monitor switches its own flag: starting and stopping it leaves memory monitoring as it was. */
@RunWith(RobolectricTestRunner::class)
class CpuInfoMonitorTest {
    @Test fun stoppingCpuLeavesMemoryMonitoringOn() {
        ApmConfig.memoryEnabled = true
        val cpu = CpuInfoMonitor()
        cpu.start()
        cpu.stop()
        assertTrue(ApmConfig.memoryEnabled)
        assertFalse(ApmConfig.cpuEnabled)
        cpu.release()
    }
}
