package com.prirator.uitools.colorpicker

import android.view.Surface
import android.view.View

/** 单个窗口 Surface 的运行时快照。 */
data class WindowSurfaceSnapshot(
    val view: View,
    val surface: Surface,
    val screenX: Int,
    val screenY: Int,
    val width: Int,
    val height: Int,
    val surfaceInsetLeft: Int,
    val surfaceInsetTop: Int,
    val dimAmount: Float
)
