package com.britevik.future.screen.model

import android.graphics.drawable.Drawable
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding

/**
 * @param unselectedBackground 子项未被选中时，背景的样式
 * @param selectedBackground 子项被选中时，背景的样式
 * @param isSelected 此子项是否被选中，默认为false
 * @param selectedTextColor 子项被选中时，文字颜色
 * @param unselectedTextColor 子项未被选中时，文字颜色
 */
data class MICScreenSubItemBean(
    override var background: Drawable? = null,
    var unselectedBackground: Drawable? = null,
    var selectedBackground: Drawable? = null,
    var isSelected: Boolean = false,
    override var layoutParams: MICLayoutParams = MICLayoutParams(),
    var selectedTextColor: Int = -0xdddde,
    var unselectedTextColor: Int = -0xdddde,
    override var textContent: String? = null,
    @Px override var textContentSize: Int? = null,
    override var padding: MICPadding = MICPadding(),
    override var margin: MICMargin = MICMargin()
) : MICBaseFutureViewBean()
