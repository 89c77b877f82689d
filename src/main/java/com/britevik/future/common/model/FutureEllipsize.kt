/*
 * Maps Android truncate modes to fixed numbers and back.
 */
package com.britevik.future.common.model

import android.text.TextUtils

enum class FutureEllipsize(var num: Int, var ellipsize: TextUtils.TruncateAt) {

    START(1, TextUtils.TruncateAt.START),

    MIDDLE(2, TextUtils.TruncateAt.MIDDLE),

    END(3, TextUtils.TruncateAt.END),

    MARQUEE(4, TextUtils.TruncateAt.MARQUEE);

    companion object {

        /**
         * Null or unlisted input gives null; END gives 3.
         */
        fun getNumByTruncate(truncateAt: TextUtils.TruncateAt?): Int? =
            values().find { truncateAt == it.ellipsize }?.num

        /**
         * Null or any number outside 1 to 4 gives null.
         */
        fun getTruncateAtByNum(num: Int?): TextUtils.TruncateAt? =
            values().find { num == it.num }?.ellipsize
    }
}
