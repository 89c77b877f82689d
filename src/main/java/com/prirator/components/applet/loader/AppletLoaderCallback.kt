package com.prirator.components.applet.loader

// 可在该接口处上报数据
abstract class AppletLoaderCallback {

    open fun onLoadStart() {

    }

    // 下载 解压错误
    open fun onError(errorType: Int, throwable: Throwable) {

    }

    // 小程序加载完成
    open fun onLoadSuccess() {

    }

    open fun onUnzipSuccess() {

    }

    // webview 已找到入口文件 可进行预加载
    open fun onFoundIndex(path: String) {

    }

    // 小程序安检
    open fun onSafetyCheck() {

    }

    open fun onLoadEnd() {

    }

    // 服务端有新版本, 当前版本仍可使用 (AppletDefaultLoader)
    open fun onUpdateAvailable() {

    }

    // 服务端要求强制更新 (AppletDefaultLoader)
    open fun onForceUpdate() {

    }

    // 小程序已下架 (AppletDefaultLoader)
    open fun onOffShelf() {

    }

    // 热更新开始/结束 (AppletDefaultLoader)
    open fun onHotReloadStart() {

    }

    open fun onHotReloadEnd() {

    }

}
