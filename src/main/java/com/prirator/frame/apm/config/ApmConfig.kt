/*
 * Process-wide switches and sampling intervals held as volatile static fields, so a write from one
 * thread is seen by the monitor threads that read them.
 */
package com.prirator.frame.apm.config

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 全局开关容器
 */
object ApmConfig {
    @Volatile
    @JvmField
    var enabled: Boolean = false

    @Volatile
    @JvmField
    var cpuEnabled: Boolean = false

    @Volatile
    @JvmField
    var memoryEnabled: Boolean = false

    @Volatile
    @JvmField
    var fpsEnabled: Boolean = false

    @Volatile
    @JvmField
    var networkEnabled: Boolean = false

    @Volatile
    @JvmField
    var blockEnabled: Boolean = false

    /**
     * CPU 采样间隔（毫秒）。默认 500ms。
     */
    @Volatile
    @JvmField
    var cpuIntervalMs: Int = 500

    /**
     * 内存采样间隔（毫秒）。默认 500ms。
     */
    @Volatile
    @JvmField
    var memoryIntervalMs: Int = 500

    /**
     * 帧率采样间隔（毫秒）。默认 1000ms。
     */
    @Volatile
    @JvmField
    var fpsIntervalMs: Int = 1000

    /**
     * The list is created only when list is first read; CopyOnWriteArrayList lets readers iterate
     * while another thread adds.
     */
    private val listLazy = lazy {
        CopyOnWriteArrayList<String>()
    }
    val list: CopyOnWriteArrayList<String>
        get() = listLazy.value
}
