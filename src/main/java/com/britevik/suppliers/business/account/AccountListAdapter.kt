/*
 * Binds each Account row and routes its taps. Placeholder rows (AddAccount, Empty) hide the
 * account details; real rows show name, login, logo, an unread badge, and either a current-account
 * mark or a delete mark. Edit mode, kept in isEdit, decides both what convert shows and what a tap
 * does, so changing it redraws the whole list.
 */
package com.britevik.suppliers.business.account

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.account.AddAccount
import com.britevik.suppliers.module.account.Empty

/**
 * Rows of the account switch dialog: the bound accounts, then an "add account" row or empty
 * placeholders. Tapping an account switches to it; in edit mode it is removed from the list.
 */
open class AccountListAdapter(
    datas: MutableList<Account>,
    val fragment: AccountSwitchFragment
) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.p9_item_switch_account, datas) {

    var isEdit: Boolean = false
        set(value) {
            field = value
            // Redraws every row because the badge, the current mark and the delete mark all depend
            // on the mode.
            notifyDataSetChanged()
        }

    fun setEditMode(edit: Boolean) {
        isEdit = edit
    }

    fun isEditMode(): Boolean = isEdit

    override fun convert(helper: BaseViewHolder, item: Account) {
        val isPlaceholder = item is AddAccount || item is Empty
        helper.setGone(R.id.p9_switch_account_info, !isPlaceholder)
        helper.setGone(R.id.p9_switch_account_add, item is AddAccount)
        if (!isPlaceholder) {
            helper.setText(R.id.p9_switch_account_name, item.userName ?: "")
            helper.setText(R.id.p9_switch_account_login, item.loginName ?: "")
            ImageLoader2.loadImage(mContext, item.logoUrl, helper.getView<ImageView>(R.id.p9_switch_account_logo))
            val unread = item.unreadMessageNum ?: 0
            helper.setGone(R.id.p9_switch_account_badge, unread > 0 && !isEdit)
            // Capped at two digits: 7 shows as 7 and 150 as 99+.
            helper.setText(R.id.p9_switch_account_badge, if (unread > 99) "99+" else unread.toString())
            helper.setGone(R.id.p9_switch_account_current, item.hasLogin() && !isEdit)
            // The logged-in account never gets a delete mark, so it cannot be removed from this
            // list.
            helper.setGone(R.id.p9_switch_account_delete, isEdit && !item.hasLogin())
        }
        helper.itemView.setOnClickListener { onRowClick(it, item) }
    }

    private fun onRowClick(view: View, item: Account) {
        // The placeholder checks come first, so edit mode never tries to remove the add row. In
        // edit mode a tap on the logged-in account does nothing; outside edit mode that tap only
        // closes the dialog.
        when {
            item is AddAccount -> fragment.addAccount()
            item is Empty -> {}
            isEdit -> {
                if (!item.hasLogin()) {
                    AccountSwitchManager.removeAccount(item)
                    // Removed from the manager and from this adapter's own list, then redrawn.
                    mData.remove(item)
                    notifyDataSetChanged()
                }
            }
            item.hasLogin() -> fragment.dismissSafely()
            else -> onSwitch(item)
        }
    }

    /**
     * Switches the app to the tapped account; the dialog closes once the switch is done.
     */
    protected open fun onSwitch(item: Account) {
        // Missing ids are passed as empty strings.
        SwitchAccountActivity.start(mContext, item.comId ?: "", item.operatorNo ?: "", {
            fragment.dismissSafely()
        }, null, null)
    }
}
