/*
 * Maps each toast icon type number to a string resource holding that icon's text.
 */
package com.britevik.future.toast.model

import androidx.annotation.StringRes

import com.britevik.future.toast.R

enum class FutureToastIconType(var type: Int, @StringRes var iconTextRes: Int) {
    WARNING(0, R.string.T2),
    SUCCESS(1, R.string.J2),
    FAIL(2, R.string.e2);

    companion object {
        /**
         * Returns null when type is null or matches no entry.
         */
        fun getToastIconFontId(type: Int?): Int? {
            return values().firstOrNull { it.type == type }?.iconTextRes
        }
    }

}
