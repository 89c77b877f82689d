package com.prirator.britevik.business.module

/**
 * 下载进度状态
 */
enum class DownloadProgressEnum {

    /**
     * 开始下载
     */
    STARTED,

    /**
     * 准备中
     */
    PREPARED,

    /**
     * 进度更新
     */
    PROGRESS_CHANGED,

    /**
     * 下载暂停
     */
    PAUSED,

    /**
     * 下载完成
     */
    FINISHED,

    /**
     * 下载失败
     */
    FAILURE
}
