/*
 * Maps each dialog animation option to a style resource id, exposed through anim.
 */
package com.britevik.future.dialog.model

import com.britevik.future.dialog.R

enum class FutureDialogAnimEnum(val anim: Int) {
    // 居中，淡入淡出，动画时间短
    ANIM_DIALOG_CENTER_SMALL(R.style.Ac),
    // 居中，淡入淡出，动画时间长
    ANIM_DIALOG_CENTER_BIG(R.style.zc),
    // 底部向上，淡入淡出，动画时间短
    ANIM_DIALOG_BOTTOM_SMALL(R.style.yc),
    // 底部向上，淡入淡出，动画时间长
    ANIM_DIALOG_BOTTOM_BIG(R.style.xc),
}
