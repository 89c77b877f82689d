package com.zennoza.captcha.widget

/** One point of the drag trail, sent for checking. */
data class TimePointData(val posX: Float, val posY: Float, val timestamp: Long)
