/*
 * Account list item with no data that reports item type 2.
 */
package com.britevik.suppliers.module.sns.account

class EmptyItem : BaseAccountItem {
    override fun getItemType(): Int = 2
}
