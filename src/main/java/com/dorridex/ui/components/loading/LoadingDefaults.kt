/*
 * Fixed defaults for the loading indicator: sizes and stroke widths in dp, label size in sp,
 * timings in milliseconds and arc angles in degrees. It also supplies lookups from LoadingSize and
 * LoadingColorPreset. Each lookup is an exhaustive when over its enum, so a new enum constant will
 * not compile until it gets a branch.
 */
package com.dorridex.ui.components.loading

/**
 * 默认值配置
 */
object LoadingDefaults {
    // 尺寸配置（dp）
    const val IndicatorSizeSmall = 21f  // 默认尺寸
    const val IndicatorSizeLarge = 28f  // 大尺寸
    const val StrokeWidthSmall = 3.5f  // 21/6 ≈ 3.5
    /**
     * A compile-time Float, 28f / 6f ≈ 4.667. This keeps the same one-sixth stroke-to-diameter
     * ratio as the small size, where 21 / 6 = 3.5.
     */
    const val StrokeWidthLarge = 28f / 6f  // 28/6 ≈ 4.67
    const val LabelTopMargin = 8f  // 默认标签上边距（dp）
    const val LabelMargin = 8f
    const val TrackHeight = 12f

    // 文字大小（sp）
    const val LabelSize = 18f  // 默认文字大小

    // 动画配置（毫秒）
    const val AnimationDuration = 1000
    const val SegmentCount = 5
    const val RotationDuration = 1332
    /**
     * Float division, then truncation: 1000 / 1.5f ≈ 666.67, so HeadDuration and TailDuration are
     * both 666 ms.
     */
    const val HeadDuration = (AnimationDuration / 1.5f).toInt()
    const val TailDuration = (AnimationDuration / 1.5f).toInt()

    /**
     * Default maps to the 21 dp size and Large to 28 dp; getStrokeWidth below uses the same
     * pairing.
     */
    fun getIndicatorSize(size: LoadingSize): Float = when (size) {
        LoadingSize.Large -> IndicatorSizeLarge
        LoadingSize.Default -> IndicatorSizeSmall
    }

    fun getStrokeWidth(size: LoadingSize): Float = when (size) {
        LoadingSize.Large -> StrokeWidthLarge
        LoadingSize.Default -> StrokeWidthSmall
    }

    // 动画参数（角度）
    const val StartAngle = -90f
    const val SweepMin = 216f
    const val SweepMax = 290f
    const val SweepEnd = 286f
    const val MinSweep = 0.1f

    /**
     * Every call builds a new LoadingColors. All presets share the 0xFFCED3D9 track and a fully
     * transparent background, and only Light uses a white label.
     */
    fun getPresetColors(preset: LoadingColorPreset): LoadingColors = when (preset) {
        LoadingColorPreset.Light -> LoadingColors(
            indicatorColor = 0xFFFFFFFF.toInt(),
            trackColor = 0xFFCED3D9.toInt(),
            backgroundColor = 0x00000000,   // transparent
            labelColor = 0xFFFFFFFF.toInt()
        )
        LoadingColorPreset.Gray -> LoadingColors(
            indicatorColor = 0xFF888888.toInt(),
            trackColor = 0xFFCED3D9.toInt(),
            backgroundColor = 0x00000000,
            labelColor = 0xFF222222.toInt()
        )
        LoadingColorPreset.Blue -> LoadingColors(
            indicatorColor = 0xFF007DFA.toInt(),
            trackColor = 0xFFCED3D9.toInt(),
            backgroundColor = 0x00000000,
            labelColor = 0xFF222222.toInt()
        )
        LoadingColorPreset.Dark -> LoadingColors(
            indicatorColor = 0xFF222222.toInt(),
            trackColor = 0xFFCED3D9.toInt(),
            backgroundColor = 0x00000000,
            labelColor = 0xFF222222.toInt()
        )
        LoadingColorPreset.Red -> LoadingColors(
            indicatorColor = 0xFFE64545.toInt(),
            trackColor = 0xFFCED3D9.toInt(),
            backgroundColor = 0x00000000,
            labelColor = 0xFF222222.toInt()
        )
    }
}
