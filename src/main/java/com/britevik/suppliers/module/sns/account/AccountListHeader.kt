/*
 * List header row holding an optional SNS bind config, reporting item type 0.
 */
package com.britevik.suppliers.module.sns.account

/**
 * 用于列表展示的列表头
 */
class AccountListHeader(var snsBindConfig: SNSBindConfig?) : BaseAccountItem {
    override fun getItemType() = 0
}
