/*
 * Row without data that reports the type_no_more_data item type.
 */
package com.britevik.suppliers.module.latestnews

class LatestNewsNoMoreData : LatestNewsMutiItem {
    override fun getItemType(): Int =
        LatestNewsMutiItem.type_no_more_data
}
