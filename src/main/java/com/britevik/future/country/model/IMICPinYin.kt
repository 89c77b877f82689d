/*
 * A parcelable multi-item list row with a pinyin key and selected and enabled flags.
 */
package com.britevik.future.country.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

interface IMICPinYin : MultiItemEntity, Parcelable {
    var pinyin: String?
    var isSelected: Boolean
    var isEnable: Boolean
}
