package com.prirator.frame.apm

import com.prirator.frame.apm.model.cpu.FMFCpuInfo
import com.prirator.frame.apm.model.fps.FMFFpsInfo
import com.prirator.frame.apm.model.image.FMFLargeImageInfo
import com.prirator.frame.apm.model.memory.FMFMemoryInfo
import com.prirator.frame.apm.model.net.FMFNetInfo

/**
 * Receives the APM samples (ApmManager.init): each monitor calls its own method from its handler
 * thread; the network and large-image ones from OkHttp's threads. All methods default to no-op.
 */
interface ApmListener {
    fun onCpuInfo(info: FMFCpuInfo?) {}

    fun onFpsInfo(info: FMFFpsInfo?) {}

    fun onMemoryInfo(info: FMFMemoryInfo?) {}

    fun onNetInfo(info: FMFNetInfo?) {}

    fun onLargeImageInfo(info: FMFLargeImageInfo?) {}
}
