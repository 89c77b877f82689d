package com.dorridex.ui.components.toast

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Default visual specifications for toasts.
 *
 * Centralizes default colors, sizes, fonts, and styling constants.
 */
@StabilityInferred(parameters = 1)
internal object ToastDefaults {

    /** Corner radius applied to the toast container. */
    const val CORNER_RADIUS = 8f

    /** Large padding applied to the toast container. */
    const val PADDING_LARGE = 12f

    /** Medium padding applied to the toast container. */
    const val PADDING_MEDIUM = 10f

    /** Spacing between the icon and the toast text message. */
    const val ICON_SPACING = 12f

    /** Default icon size. */
    const val ICON_SIZE = 32f

    /** Stroke width. */
    const val STROKE_WIDTH = 6f

    /** Size of the bounding box for the icon. */
    const val ICON_BOX_SIZE = 32f

    /** Minimum width of the toast content in density-independent pixels. */
    const val MIN_WIDTH_DP = 84f

    /** Maximum allowed width of the toast content in density-independent pixels. */
    const val MAX_WIDTH_DP = 210f

    /** Distance below the status bar at which a top-positioned toast is placed. */
    const val CONTENT_HEIGHT_DP = 48f

    /** Distance above the navigation bar or keyboard at which a bottom-positioned toast is placed. */
    const val BOTTOM_OFFSET_DP = 80f

    /** Font size for the toast text. */
    const val TEXT_SIZE_SP = 14f

    /** Larger font size. */
    const val TITLE_SIZE_SP = 22f

    // --- Colors ---

    /** Default translucent dark background color. */
    const val DEFAULT_BACKGROUND_COLOR = 0xE5333333L.toInt()

    /** Default color for the icons (high contrast). */
    const val ICON_COLOR = 0xFFFFFFFFL.toInt()

    /** Default color for the status text (high contrast). */
    const val TEXT_COLOR = 0xFFFFFFFFL.toInt()

    /** Success background color (#4CAF50). */
    const val SUCCESS_COLOR = 0xFF4CAF50L.toInt()

    /** Error background color (#F44336). */
    const val ERROR_COLOR = 0xFFF44336L.toInt()

    /** Warning background color (#FF9800). */
    const val WARNING_COLOR = 0xFFFF9800L.toInt()

    /** Informational background color (#2196F3). */
    const val INFO_COLOR = 0xFF2196F3L.toInt()

    /** Loading background color (#757575). */
    const val LOADING_COLOR = 0xFF757575L.toInt()

    // --- Icons ---

    private const val FIRST_ICON = "\uED00"
    private const val SECOND_ICON = "\uED10"
    private const val THIRD_ICON = "\uED80"

    val firstIcon: String get() = FIRST_ICON

    val secondIcon: String get() = SECOND_ICON

    val thirdIcon: String get() = THIRD_ICON

    /** Icon font asset path. */
    const val ICON_FONT_PATH = "fonts/micon-2025.ttf"

    /**
     * The exit animation runs shorter than the enter animation, 150 ms against 200 ms.
     */
    const val ENTER_ANIMATION_MS = 200

    const val EXIT_ANIMATION_MS = 150

    /**
     * A delay of 0 starts the animation without waiting.
     */
    const val ANIMATION_DELAY_MS = 0

    /**
     * Resolves the default background, icon, and text colors to be applied based on the specified
     * [ToastType].
     */
    fun styleFor(type: ToastType): FutureToastViewColors {
        // This `when` has no else branch, so a new ToastType fails to compile until it gets a
        // background color here.
        val backgroundColor = when (type) {
            ToastType.Success -> SUCCESS_COLOR
            ToastType.Error -> ERROR_COLOR
            ToastType.Warning -> WARNING_COLOR
            ToastType.Info -> INFO_COLOR
            ToastType.Loading -> LOADING_COLOR
        }
        // Only the background depends on the type; icon and text colors are the same for every
        // type.
        return FutureToastViewColors(
            backgroundColor = backgroundColor,
            iconColor = ICON_COLOR,
            textColor = TEXT_COLOR,
        )
    }

    /**
     * Base style with the translucent background and high-contrast defaults, independent of [type].
     */
    @JvmOverloads
    fun baseStyle(type: ToastType = ToastType.Info): FutureToastViewColors {
        // @JvmOverloads gives Java callers a no-argument overload that uses Info.
        return FutureToastViewColors(
            backgroundColor = DEFAULT_BACKGROUND_COLOR,
            iconColor = ICON_COLOR,
            textColor = TEXT_COLOR,
        )
    }
}
