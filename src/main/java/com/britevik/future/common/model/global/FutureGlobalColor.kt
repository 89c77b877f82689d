package com.britevik.future.common.model.global

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.britevik.future.common.R
import com.britevik.future.common.utils.GlobalConfig

/**
 * Each omitted resource color is read through GlobalConfig.getApplication() at construction, so
 * the application must be available before this is built with defaults. Defaults are evaluated per
 * instance, not cached. The generated equals and hashCode compare the IntArray fields by
 * reference, so two instances with equal array contents can still be unequal.
 */
data class FutureGlobalColor @JvmOverloads constructor(
    @ColorInt var initialAppColor: Int = -99998,
    @ColorInt var initialAppBackgroundColor: Int = -99998,
    @ColorInt var initialPrimaryColors: IntArray = intArrayOf(),
    @ColorInt var initialSecondaryColors: IntArray = intArrayOf(),
    @ColorInt var initialSolidGhostColors: IntArray = intArrayOf(),
    @ColorInt var initialCommonColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.common_color),
    @ColorInt var initialSuccessColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.success_color),
    @ColorInt var initialWarningColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.warning_color),
    @ColorInt var initialErrorColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.error_color),
    @ColorInt var initialTitleColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.title_color),
    @ColorInt var initialMainTextColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.main_text_color),
    @ColorInt var initialAuxiliaryTextColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.auxiliary_text_color),
    @ColorInt var initialDisabledColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.disabled_color),
    @ColorInt var initialNavigationDividerColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.navigation_divider_color),
    @ColorInt var initialDividerColor: Int =
        ContextCompat.getColor(GlobalConfig.getApplication(), R.color.divider_color)
)
