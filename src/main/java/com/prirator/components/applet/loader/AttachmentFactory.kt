package com.prirator.components.applet.loader

object AttachmentFactory {
    // 下载小程序
    const val APPLET_DOWNLOAD = "appletDownload"

    // 加载小程序
    const val APPLET_LOAD = "appletLoad"

    // 下载错误
    const val DOWNLOAD_ERROR = "downloadError"

    // 解压安装包
    const val UNZIP = "unzip"

    // webview 已找到入口文件 可进行预加载
    const val FOUND_INDEX = "foundIndex"

    // 小程序安检
    const val SAFETY = "safety"

    // 其他
    const val OTHER = "other"
}
