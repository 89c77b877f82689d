/*
 * Account list item with no data that reports item type 3.
 */
package com.britevik.suppliers.module.sns.account

class LoadingItem : BaseAccountItem {
    override fun getItemType() = 3
}
