package com.britevik.suppliers.module.sns.sharerecord

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Each value selects a row kind. Product and video each have item, head and empty forms.
 */
interface ShareRecordEntity : MultiItemEntity {
    companion object {
        const val TYPE_PRODUCT = 0 // product 具体item
        const val TYPE_VIDEO = 1 // video 具体item
        const val TYPE_PRODUCT_HEAD = 2 // product 头部
        const val TYPE_VIDEO_HEAD = 3 // video 头部
        const val TYPE_PRODUCT_EMPTY = 4 // product 空数据
        const val TYPE_VIDEO_EMPTY = 5 // video 空数据
    }
}
