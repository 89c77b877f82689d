/*
 * Exposes a nullable rendering Surface plus a CountDownLatch associated with the EGL context.
 */
package app.render

import android.view.Surface

import java.util.concurrent.CountDownLatch

/**
 * 渲染 Surface 提供接口。
 */
interface RenderSurfaceProvider {
    val surface: Surface?
    val eglContextLatch: java.util.concurrent.CountDownLatch
}
