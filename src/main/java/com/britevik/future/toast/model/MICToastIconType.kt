/*
 * Maps the numeric toast icon types 0, 1 and 2 to their drawable resources.
 */
package com.britevik.future.toast.model

import com.britevik.future.toast.R

enum class MICToastIconType(var type: Int, var iconDrawRes: Int) {
    WARNING(0, R.drawable.lib_widget_toast_icon_warning),
    SUCCESS(1, R.drawable.lib_widget_toast_icon_success),
    FAIL(2, R.drawable.lib_widget_toast_icon_fail);

    companion object {
        /**
         * Finds the entry whose type equals the argument and returns its drawable; a null argument
         * or an unmatched number such as 3 gives null.
         */
        fun getToastIconResId(type: Int?) : Int? {
            return values().find {
                type != null && it.type == type
            }?.iconDrawRes
        }
    }
}
