package com.dorridex.ui.components.radio

/**
 * Colors used by [FutureRadioButtonView].
 */
data class FutureRadioButtonViewColors(
    val unselectedRingFill: Int = 0xFFFFFFFF.toInt(),
    val unselectedRingStroke: Int = 0xFF888888.toInt(),
    val selectedFill: Int = 0xFF000000.toInt(),
    val checkMarkColor: Int = 0xFFFFFFFF.toInt(),
    val disabledUnselectedFill: Int = 0xFFF0F1F2.toInt(),
    val disabledUnselectedStroke: Int = 0xFFB3B3B3.toInt(),
    val titleTextColor: Int = 0xFF222222.toInt()
)
