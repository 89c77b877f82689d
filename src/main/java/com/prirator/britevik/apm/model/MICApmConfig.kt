/*
 * Holds the report interval and the alert thresholds as process-wide mutable values. @Volatile
 * makes a write on one thread visible to readers on other threads, and @JvmField exposes each one
 * as a plain static field.
 */
package com.prirator.britevik.apm.model

import kotlin.jvm.JvmField

object MICApmConfig {

    @Volatile
    @JvmField var apmReportTimeInterval: Int = 10*60*1000//apm上报间隔
    @Volatile
    @JvmField var maxMemoryRate: Float = 40f//内存告警阈值
    @Volatile
    @JvmField var maxCpuRate: Float = 40f//Cpu告警阈值
    @Volatile
    @JvmField var minFps: Int = 40//Fps告警阈值（越小越卡）
    @Volatile
    @JvmField var maxImageFileSize: Float = 500f//图片文件大小告警阈值
    @Volatile
    @JvmField var maxImageMemorySize: Float = 500f//图片内存大小告警阈值
    @Volatile
    @JvmField var maxNetTotalTime: Int = 2*1000//请求总用时告警阈值
}
