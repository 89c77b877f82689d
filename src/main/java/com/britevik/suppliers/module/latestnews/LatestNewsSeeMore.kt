/*
 * Row without data that reports the type_see_more item type.
 */
package com.britevik.suppliers.module.latestnews

class LatestNewsSeeMore : LatestNewsMutiItem {
    override fun getItemType(): Int =
        LatestNewsMutiItem.type_see_more
}
