/*
 * Item-type constants for attachment list entries in a multi-type adapter: image, file, or the add
 * tile.
 */
package com.britevik.future.attachment.model

import com.chad.library.adapter.base.entity.MultiItemEntity

interface MICAttachMultiBean : MultiItemEntity {
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_FILE = 1
        const val TYPE_ADD = 2
    }
}
