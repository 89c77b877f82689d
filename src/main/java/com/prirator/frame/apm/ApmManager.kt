/*
 * Process-wide entry point that keeps the Application, a listener and a foreground check, and
 * starts, stops, releases and samples CPU, frame-rate and memory monitors plus network tracing and
 * large-image checking. Each monitor is built lazily and runs init() on first access, so the first
 * call that touches one creates its handler thread. init or initWithForeground must run before any
 * monitor ticks, since the monitor handler reads mIsAppForeground, which throws while unset.
 * Interval setters only write ApmConfig, and the monitor handler reads those values each time it
 * reschedules.
 */
package com.prirator.frame.apm

import android.app.Application
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.memory.MemoryMonitor
import com.prirator.frame.apm.model.cpu.FMFCpuInfo
import com.prirator.frame.apm.model.fps.FMFFpsInfo
import com.prirator.frame.apm.model.memory.FMFMemoryInfo
import com.prirator.frame.apm.net.NetworkTraceManager
import app.monitor.cpu.CpuInfoMonitor
import fps.FpsMonitor
import app.imagecache.LargeImageManager

object ApmManager {

    @JvmStatic
    lateinit var mApplication: Application

    /**
     * Called on monitor threads before each tick; false skips that sample while the loop keeps
     * rescheduling.
     */
    @Volatile
    @JvmStatic
    lateinit var mIsAppForeground: () -> Boolean

    @Volatile
    var eventsListener: ApmListener? = null

    private val cpuMonitor: CpuInfoMonitor by lazy {
        CpuInfoMonitor().apply { init() }
    }

    private val fpsMonitor: FpsMonitor by lazy {
        FpsMonitor().apply { init() }
    }

    private val memoryMonitor: MemoryMonitor by lazy {
        MemoryMonitor().apply { init() }
    }

    /**
     * Set true by both init methods; setEnabled also copies the value into ApmConfig.enabled.
     */
    private var enabled = false

    @JvmStatic
    fun init(application: Application, eventsListener: ApmListener) {
        enabled = true
        this.mApplication = application
        this.eventsListener = eventsListener
        // With no check supplied the app counts as always in foreground, so every scheduled sample
        // ticks.
        this.mIsAppForeground = { true }
    }

    @JvmStatic
    fun initWithForeground(application: Application, eventsListener: ApmListener, isAppForeground: () -> Boolean) {
        enabled = true
        this.mApplication = application
        this.eventsListener = eventsListener
        this.mIsAppForeground = isAppForeground
    }

    @JvmStatic
    fun warmUp() {
    }

    @JvmStatic
    fun shutdown() {
    }

    /**
     * Reads false until one of the init methods has run, and does not throw the way reading
     * mApplication would.
     */
    fun isInitialized(): Boolean = ::mApplication.isInitialized

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        enabled = enable
        ApmConfig.enabled = enable
    }

    @JvmStatic
    fun setMemoryInterval(interval: Int) {
        ApmConfig.memoryIntervalMs = interval
    }

    @JvmStatic
    fun setFpsInterval(interval: Int) {
        ApmConfig.fpsIntervalMs = interval
    }

    @JvmStatic
    fun setCpuInterval(interval: Int) {
        ApmConfig.cpuIntervalMs = interval
    }

    @JvmStatic
    fun startCpu() {
        cpuMonitor.start()
    }

    @JvmStatic
    fun startFps() {
        fpsMonitor.start()
    }

    @JvmStatic
    fun startMemory() {
        memoryMonitor.start()
    }

    @JvmStatic
    fun startBlock() {
        LargeImageManager.init().setLargeImageOpen(true)
    }

    @JvmStatic
    fun startNetwork() {
        NetworkTraceManager.enable()
    }

    @JvmStatic
    fun startAll() {
        startFps()
        startCpu()
        startMemory()
        startBlock()
        startNetwork()
    }

    @JvmStatic
    fun stopCpu() {
        cpuMonitor.stop()
    }

    @JvmStatic
    fun stopFps() {
        fpsMonitor.stop()
    }

    @JvmStatic
    fun stopMemory() {
        memoryMonitor.stop()
    }

    @JvmStatic
    fun stopNetwork() {
        NetworkTraceManager.disable()
    }

    @JvmStatic
    fun stopBlock() {
        LargeImageManager.setLargeImageOpen(false)
    }

    @JvmStatic
    fun stopAll() {
        stopFps()
        stopCpu()
        stopMemory()
        stopBlock()
        stopNetwork()
    }

    /**
     * After release each monitor's handler is null, so a later start runs init again and builds a
     * new thread.
     */
    @JvmStatic
    fun releaseAll() {
        fpsMonitor.release()
        cpuMonitor.release()
        memoryMonitor.release()
        stopNetwork()
        stopBlock()
    }

    @JvmStatic
    fun getCpuInfo(): FMFCpuInfo {
        return cpuMonitor.sample()
    }

    @JvmStatic
    fun getFpsInfo(): FMFFpsInfo {
        return fpsMonitor.sample()
    }

    @JvmStatic
    fun getMemoryInfo(): FMFMemoryInfo {
        return memoryMonitor.sample()
    }
}
