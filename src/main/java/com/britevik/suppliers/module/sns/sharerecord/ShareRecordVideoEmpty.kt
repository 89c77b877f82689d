/*
 * Data-free ShareRecordEntity marking an empty video list, identified by item type 5.
 */
package com.britevik.suppliers.module.sns.sharerecord

class ShareRecordVideoEmpty : ShareRecordEntity {
    override fun getItemType(): Int {
        return 5
    }
}
