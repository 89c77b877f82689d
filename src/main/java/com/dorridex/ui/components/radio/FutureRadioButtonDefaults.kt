package com.dorridex.ui.components.radio

/**
 * The dimensions are in dp or sp and are multiplied by the display density where they are used.
 */
object FutureRadioButtonDefaults {

    /** Size of the radio ring container in dp. */
    const val radioSize = 22f

    /** Unselected ring stroke width in dp. */
    const val strokeWidth = 1f

    /** Spacing between ring and title, also the title's line spacing, in dp. */
    const val cornerRadius = 8f

    /** Check mark width in dp. */
    const val checkMarkWidth = 13f

    /** Check mark height in dp. */
    const val checkMarkHeight = 9f

    /** Check mark offset from ring container start in dp. */
    const val checkMarkStartMargin = 5f

    /** Check mark top offset from ring container top in dp. */
    const val checkMarkTopMargin = 7f

    /** Alpha applied when the radio is disabled. */
    const val disabledAlpha = 0.4f

    /** Title text size in sp. */
    const val titleTextSize = 14f

    /**
     * Each argument is passed through unchanged, and the defaults match those of
     * FutureRadioButtonViewColors.
     */
    fun create(
        unselectedRingFill: Int = 0xFFFFFFFF.toInt(),
        unselectedRingStroke: Int = 0xFF888888.toInt(),
        selectedFill: Int = 0xFF000000.toInt(),
        checkMarkColor: Int = 0xFFFFFFFF.toInt(),
        disabledUnselectedFill: Int = 0xFFF0F1F2.toInt(),
        disabledUnselectedStroke: Int = 0xFFB3B3B3.toInt(),
        titleTextColor: Int = 0xFF222222.toInt()
    ) = FutureRadioButtonViewColors(
        unselectedRingFill = unselectedRingFill,
        unselectedRingStroke = unselectedRingStroke,
        selectedFill = selectedFill,
        checkMarkColor = checkMarkColor,
        disabledUnselectedFill = disabledUnselectedFill,
        disabledUnselectedStroke = disabledUnselectedStroke,
        titleTextColor = titleTextColor
    )

    /** Ring container size in dp (22dp). */
    const val ringSize = radioSize
}
