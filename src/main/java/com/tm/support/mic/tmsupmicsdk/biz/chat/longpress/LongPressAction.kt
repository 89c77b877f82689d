package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tm.support.mic.tmsupmicsdk.R

/**
 * Long-press actions.
 *
 * Each entry pairs a [titleRes] (always required) with one icon source:
 * - IconFont glyph: pass [iconFontRes], sized by [iconSizeDp] (default 16).
 * - Drawable: pass [iconDrawableRes].
 *
 * [buryPointSt] is the bury-point code, kept as a string ("249", "481").
 * [buryPointModule] and [buryPointSplitByRole] carry the bury-point module and whether
 * it is split by role. Items with no tracking (e.g. REVOKE) leave these null.
 *
 * [mirrorInRtl] marks icons to mirror in right-to-left layouts (FORWARD only).
 */
enum class LongPressAction(
    @param:StringRes val titleRes: Int,
    @param:StringRes val iconFontRes: Int = 0,
    @param:DrawableRes val iconDrawableRes: Int = 0,
    val buryPointSt: String? = null,
    val buryPointModule: String? = null,
    val buryPointSplitByRole: Boolean = false,
    val mirrorInRtl: Boolean = false,
    val iconSizeDp: Int = LongPressDefaults.DEFAULT_ICON_SIZE_DP,
) {
    /**
     * Carries only a bury-point code: no module, and not split by role.
     */
    REPLY(R.string.pj, R.string.b6, buryPointSt = "93"),
    FORWARD(
        R.string.jg,
        R.string.R5,
        buryPointSt = "481",
        buryPointModule = "quik_function",
        buryPointSplitByRole = true,
        mirrorInRtl = true,
    ),
    /**
     * Has no tracking fields, so copying is not reported.
     */
    COPY(R.string.mf, R.string.h5),
    /**
     * Only the plain TRANSLATE entry is tracked. The sub-states below reuse its drawable but carry
     * no bury point.
     */
    TRANSLATE(R.string.lo, iconDrawableRes = R.drawable.xe, buryPointSt = "249", buryPointModule = "tm_trans"),
    // Three translate sub-states.
    CANCEL_TRANSLATE(R.string.Jd, iconDrawableRes = R.drawable.xe),
    SHOW_ORIGINAL(R.string.En, iconDrawableRes = R.drawable.xe),
    HIDE_ORIGINAL(R.string.Dg, iconDrawableRes = R.drawable.xe),
    PLAY_NORMAL(R.string.Ui, R.string.j6),
    /**
     * Uses a drawable, while PLAY_NORMAL uses a glyph, so the two render from different icon
     * sources.
     */
    PLAY_IN_CALL(R.string.Ti, iconDrawableRes = R.drawable.we),
    REVOKE(R.string.Dj, R.string.d5);
}
