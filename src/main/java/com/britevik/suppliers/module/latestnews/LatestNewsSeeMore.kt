package com.britevik.suppliers.module.latestnews

class LatestNewsSeeMore : LatestNewsMutiItem {
    /**
     * Has no fields; only its item type marks the see-more row.
     */
    override val itemType: Int
        get() = LatestNewsMutiItem.type_see_more
}
