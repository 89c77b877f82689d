/*
 * Describes one selectable item and its required list of subItems, together with the styling of
 * its title: padding, margin, color, size, background and whether the title is shown. By default
 * the item allows multiple choice.
 */
package com.britevik.future.screen.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding

data class AllaDorItemBean(
        var selectedIcon: Drawable? = null,
        var itemTitlePadding: FuturePadding = FuturePadding(),
        var itemTitleMargin: FutureMargin = FutureMargin(),
        var isMultipleChoice: Boolean = true,
        @ColorInt var itemTitleColor: Int = Color.GRAY,
        @Px var itemTitleSize: Int? = null,
        var itemTitleBackground: Drawable? = null,
        var isShowItemTitle: Boolean = true,
        override var layoutParams: FutureLayoutParams = FutureLayoutParams(),
        var subItems: List<AllaDorSubItemBean>,
        override var textContent: String? = null
) : FutureBaseTextBean()
