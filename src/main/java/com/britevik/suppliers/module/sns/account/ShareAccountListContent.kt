/*
 * Holds the accounts offered for sharing, the ids chosen in the previous share, and a first-share
 * flag. setSelectItem uses these to mark which accounts start selected.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareAccountListContent(
    var accountList: MutableList<AccountItem>? = ArrayList(),
    var lastShareAccountList: MutableList<String>? = ArrayList(),
    var firstShare: Boolean = false
) {
    fun setSelectItem() {
        // 首次分享默认选择10个账号，否则默认选择已选中的账号
        if (firstShare) {
            // For example, with 25 accounts only indices 0 to 9 become selected.
            accountList?.forEachIndexed { index, accountItem ->
                if (index < 10) {
                    accountItem.selected = true
                }
            }
        } else if (!lastShareAccountList.isNullOrEmpty()) {
            // Accounts are matched by accountId against the stored id strings. Items are only ever
            // set to selected and never cleared, so any earlier selection remains.
            accountList?.forEach { accountItem ->
                if (lastShareAccountList?.contains(accountItem.accountId) == true) {
                    accountItem.selected = true
                }
            }
        }
    }
}
