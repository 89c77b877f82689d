/*
 * Shared contract for the rows of a pinyin-indexed country list: a sort key, selection and enabled
 * flags, Parcel support and a view type.
 */
package com.britevik.future.country.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

interface IFuturePinYin : MultiItemEntity, Parcelable {
    var pinyin: String?
    var isSelected: Boolean
    var isEnable: Boolean

    companion object {
        /**
         * These are the values returned by getItemType to choose each row's layout.
         */
        const val TYPE_POPULAR_TITLE = 0
        const val TYPE_POPULAR = 1
        const val TYPE_LETTER = 2
        const val TYPE_COUNTRY_TITLE = 3
        const val TYPE_COUNTRY = 4
    }
}
