/*
 * Links each dialog animation constant to a style resource id in its anim property, the kind of
 * value applyAnimStyle accepts.
 */
package com.britevik.future.dialog.model

import com.britevik.future.dialog.R

enum class MICDialogAnimEnum(val anim: Int) {
    ANIM_DIALOG_CENTER_SMALL(R.style.lib_widget_dialog_center_small_anim),
    ANIM_DIALOG_CENTER_BIG(R.style.lib_widget_dialog_center_big_anim),
    ANIM_DIALOG_BOTTOM_SMALL(R.style.lib_widget_dialog_bottom_small_anim),
    ANIM_DIALOG_BOTTOM_BIG(R.style.lib_widget_dialog_bottom_big_anim)
}
