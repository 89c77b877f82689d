/*
 * Builds an OrientationEventListener that maps sensor angles to portrait, left landscape or right
 * landscape and calls the matching callback only when that state changes; the caller still has to
 * enable and disable the returned listener.
 */
package com.britevik.suppliers.manager

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener

object OrientationHelper {
    val PORTRAIT = 0
    val LEFT_LANDSCAPE = 1
    val RIGHT_LANDSCAPE = 2

    fun createOrientationListener(
        context: Context,
        onPortrait: () -> Unit = {},
        onLeftLandscape: () -> Unit = {},
        onRightLandscape: () -> Unit = {}
    ): OrientationEventListener {
        return OrientationChangeListener(
            context,
            onPortrait,
            onLeftLandscape,
            onRightLandscape
        )
    }

    private class OrientationChangeListener(
        context: Context,
        private val onPortrait: () -> Unit,
        private val onLeftLandscape: () -> Unit,
        private val onRightLandscape: () -> Unit
    ) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

        /**
         * Starts as PORTRAIT, so the first portrait reading fires nothing.
         */
        private var lastOrientation = PORTRAIT

        override fun onOrientationChanged(orientation: Int) {
            // ORIENTATION_UNKNOWN, reported when the device lies near flat, is ignored.
            if (orientation == ORIENTATION_UNKNOWN) {
                return
            }
            // Angles 0-9 and 351-359 count as portrait; inside 10..350 only 81-99 and 261-279
            // switch state, so 45 or 180 keep the last state, 90 fires onLeftLandscape once, and
            // 355 then fires onPortrait.
            if (orientation in 10..350) {
                if (orientation in 81 until 100) {
                    // 左横屏
                    if (lastOrientation != LEFT_LANDSCAPE) {
                        lastOrientation = LEFT_LANDSCAPE
                        onLeftLandscape()
                    }
                } else if (orientation in 261 until 280) {
                    // 右横屏
                    if (lastOrientation != RIGHT_LANDSCAPE) {
                        lastOrientation = RIGHT_LANDSCAPE
                        onRightLandscape()
                    }
                }
            } else {
                // 竖屏
                if (lastOrientation != PORTRAIT) {
                    lastOrientation = PORTRAIT
                    onPortrait()
                }
            }
        }
    }
}
