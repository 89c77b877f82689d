package com.britevik.future.editview.model

import android.graphics.drawable.Drawable
import com.britevik.future.common.model.FuturePadding

/**
 * 带清除按钮的自定义EditView
 */
data class ClearCustomEditViewBean(
    // 清除图标
    var clearDrawable: Drawable? = null,
    // 显示清除图标
    var isShowClear: Boolean = false,
    // 清除图标的Padding
    var clearDrawablePadding: FuturePadding? = null
) : MICEditViewBean()
