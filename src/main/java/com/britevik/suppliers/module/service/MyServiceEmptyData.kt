/*
 * A list entry with item type 2 and the largest possible index.
 */
package com.britevik.suppliers.module.service

class MyServiceEmptyData : BaseMyServiceItemData {
    override fun getItemType(): Int = 2

    /**
     * Int.MAX_VALUE is larger than every Service index, the highest of which is 17.
     */
    override val index: Int = Int.MAX_VALUE
}
