/*
 * Maps the integer codes 1 to 4 to TextUtils.TruncateAt modes and back, so truncation can be
 * stored as a number.
 */
package com.britevik.future.common.model

import android.text.TextUtils

/**
 * 描述:缩略实体
 */
enum class MICEllipsize(var num: Int, var ellipsize: TextUtils.TruncateAt) {
    START(1,TextUtils.TruncateAt.START),
    MIDDLE(2,TextUtils.TruncateAt.MIDDLE),
    END(3,TextUtils.TruncateAt.END),
    MARQUEE(4,TextUtils.TruncateAt.MARQUEE);

    companion object{
        /**
         * Scans all entries. Null or any code outside 1 to 4 gives null, and 2 gives MIDDLE.
         */
        fun getTruncateAtByNum(ellipsizeNum: Int?): TextUtils.TruncateAt? {
            values().forEach {
                if (ellipsizeNum == it.num) {
                    return it.ellipsize
                }
            }
            return null
        }

        /**
         * Reverse lookup. Null gives null, since no entry holds a null mode.
         */
        fun getNumByTruncate(ellipsize : TextUtils.TruncateAt?) : Int? {
            values().forEach {
                if (ellipsize == it.ellipsize) {
                    return it.num
                }
            }
            return null
        }
    }

}
