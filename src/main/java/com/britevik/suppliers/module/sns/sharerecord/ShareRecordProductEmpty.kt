/*
 * An item with no data whose view type is always TYPE_PRODUCT_EMPTY.
 */
package com.britevik.suppliers.module.sns.sharerecord

class ShareRecordProductEmpty : ShareRecordEntity {
    override fun getItemType(): Int {
        return ShareRecordEntity.TYPE_PRODUCT_EMPTY
    }
}
