package com.britevik.future.screen.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding

/**
 * @param selectedIcon 子项被选中时，icon显示的图片
 * @param itemTitlePadding title背景的padding
 * @param itemTitleMargin title背景的margin
 * @param isMultipleChoice 是否支持多选，默认为true
 * @param itemTitleColor title的文字颜色
 * @param itemTitleSize title的文字大小
 * @param itemTitleBackground title的背景
 * @param isShowItemTitle 是否显示当前项的title
 * @param subItems 存放MICScreenSubItemBean对象列表
 */
data class MICScreenItemBean(
    var selectedIcon: Drawable? = null,
    var itemTitlePadding: MICPadding = MICPadding(),
    var itemTitleMargin: MICMargin = MICMargin(),
    var isMultipleChoice: Boolean = true,
    @ColorInt var itemTitleColor: Int = Color.GRAY,
    @Px var itemTitleSize: Int? = null,
    var itemTitleBackground: Drawable? = null,
    var isShowItemTitle: Boolean = true,
    override var layoutParams: MICLayoutParams = MICLayoutParams(),
    var subItems: List<MICScreenSubItemBean>,
    override var textContent: String? = null
) : MICBaseFutureViewBean()
