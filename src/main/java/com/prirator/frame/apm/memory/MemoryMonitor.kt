/*
 * Samples Java heap figures and total device memory, rounds each to two decimals in MB, and stores
 * them in a new FMFMemoryInfo on every sample. startSampling sets ApmConfig.memoryEnabled and
 * posts a delayed MSG_SAMPLE on handler; stop clears the flag and drops queued MSG_SAMPLE
 * messages. Each tick samples, logs the usage rate and hands the current value to
 * ApmManager.eventsListener, if one is set.
 */
package com.prirator.frame.apm.memory

import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.base.BaseMonitor
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.constant.MemoryConstants
import com.prirator.frame.apm.model.memory.FMFMemoryInfo
import com.prirator.frame.apm.util.ApmUtil
import com.prirator.frame.common.util.DeviceIdHelper
import java.math.BigDecimal
import java.math.RoundingMode

class MemoryMonitor: BaseMonitor<FMFMemoryInfo>() {

    companion object {
        private const val MSG_SAMPLE = 1
    }

    /**
     * Read once on first access and cached, so every later sample reports the same device total.
     */
    private val systemMemory by lazy {
        // 系统总内存大小(MB)
        var systemMemory = BigDecimal.valueOf(DeviceIdHelper.getMemoryInfo(appContext).totalMem)
        systemMemory = systemMemory.divide(BigDecimal( MemoryConstants.MB), 2, RoundingMode.HALF_UP)
        systemMemory.toFloat()
    }

    override fun init() {
        super.init()
    }

    /**
     * sample() runs first so that the log line and the callback read the value it just filled.
     */
    override fun tick() {
        // 采集数据
        sample()

        ApmUtil.logApm(tag, "<writeDataIntoFile> useRate = " + getValueInternal()?.useMemoryRate)
        // 数据回调
        ApmManager.eventsListener?.onMemoryInfo(getValueInternal())

    }

    override
    fun startSampling() {
        ApmConfig.memoryEnabled = true
        // The first sample runs one memoryIntervalMs after this call.
        handler?.sendEmptyMessageDelayed(MSG_SAMPLE, ApmConfig.memoryIntervalMs.toLong())
    }

    override fun stop() {
        ApmConfig.memoryEnabled = false
        // Only MSG_SAMPLE messages are removed; other messages on the handler stay queued.
        handler?.removeMessages(MSG_SAMPLE)
    }

    /**
     * 样本信息
     */
    override fun sample(): FMFMemoryInfo {
        // Each sample starts from a new FMFMemoryInfo passed to setData, and the fields below are
        // written into what getValueInternal() then returns.
        setData(FMFMemoryInfo())
        ApmUtil.logApm(tag, "<executeData>systemMemory = $systemMemory")
        var maxMemory = BigDecimal.valueOf(Runtime.getRuntime().maxMemory())
        maxMemory = maxMemory.divide(BigDecimal( MemoryConstants.MB), 2, RoundingMode.HALF_UP)
        ApmUtil.logApm(tag, "<executeData> maxMemory = ${maxMemory.toFloat()}")
        var totalMemory = BigDecimal.valueOf(Runtime.getRuntime().totalMemory())
        totalMemory = totalMemory.divide(BigDecimal( MemoryConstants.MB), 2, RoundingMode.HALF_UP)
        ApmUtil.logApm(tag, "<executeData> totalMemory = ${totalMemory.toFloat()}")
        var freeMemory = BigDecimal.valueOf(Runtime.getRuntime().freeMemory())
        freeMemory = freeMemory.divide(BigDecimal( MemoryConstants.MB), 2, RoundingMode.HALF_UP)
        ApmUtil.logApm(tag, "<executeData> freeMemory = ${freeMemory.toFloat()}")
        // Throws if getValueInternal() is still null after data was assigned above.
        val memoryInfo = getValueInternal()!!
        memoryInfo.systemMemory = systemMemory
        memoryInfo.maxMemory = maxMemory.toFloat()
        memoryInfo.useMemory = totalMemory.toFloat() - freeMemory.toFloat()
        // Usage rate is used heap over the heap limit as a percentage: with totalMemory 64.00,
        // freeMemory 16.00 and maxMemory 256.00, 48.0 / 256.0 = 0.1875 at four decimals, times 100
        // gives 18.75; going through toString keeps the Float's printed digits.
        memoryInfo.useMemoryRate = BigDecimal(memoryInfo.useMemory.toString())
            .divide(BigDecimal(memoryInfo.maxMemory.toString()), 4, RoundingMode.HALF_UP)
            .multiply(BigDecimal(100))
            .toFloat()
        return getValueInternal()!!
    }
}
