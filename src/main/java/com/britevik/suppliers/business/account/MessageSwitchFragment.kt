/*
 * Presents the account switch dialog for message accounts, reusing AccountSwitchFragment's fields
 * with its own title, adapter and limit. initViews binds the views, attaches AccountMsgListAdapter
 * to the shared accounts list, wires the edit toggle and loads rows from AccountSwitchManager's
 * cache. updateAccounts drops the logged-in user's own account and falls back to a bind panel when
 * none remain. Edit mode swaps the trailing AddAccount row for an Empty placeholder and restores
 * it when editing ends.
 */
package com.britevik.suppliers.business.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.britevik.suppliers.R
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.account.AddAccount
import com.britevik.suppliers.module.account.Empty
import com.britevik.suppliers.util.LinearItemDecoration
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MessageSwitchFragment : AccountSwitchFragment() {

    /**
     * Caps the list before an AddAccount row is appended: with 3 accounts and a limit of 4 the add
     * row is added, while with 4 accounts it is not.
     */
    private var maxCount = 4

    var bindPanel: View? = null

    var closePanel: View? = null

    /**
     * The setter writes through to maxCount, so changes made by the base class or callers take
     * effect in the edit toggle.
     */
    override var maxAccountCount: Int
        get() = maxCount
        set(value) {
            maxCount = value
        }

    override fun initViews(root: View) {
        root.findViewById<TextView>(R.id.tv_dialog_title).text = getString(R.string.switch_message_account)
        loadingView = root.findViewById(R.id.loading_view)
        statusView = root.findViewById(R.id.empty_view)
        recyclerView = root.findViewById(R.id.rv_accounts)
        titleView = root.findViewById(R.id.tv_edit)
        footerView = root.findViewById(R.id.tv_footer)
        bindPanel = root.findViewById(R.id.bind_panel)
        closePanel = root.findViewById(R.id.close_panel)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter holds the accounts list itself, so the in-place edits below become visible
        // after notifyDataSetChanged.
        recyclerView?.adapter = AccountMsgListAdapter(
            accounts, this
        )
        recyclerView?.addItemDecoration(LinearItemDecoration(context, R.dimen.divider_height))
        titleView?.setOnClickListener {
            (recyclerView?.adapter as AccountListAdapter).setEditMode(!(recyclerView?.adapter as AccountListAdapter).isEditMode())
            if ((recyclerView?.adapter as AccountListAdapter).isEditMode()) {
                titleView?.text = getString(R.string.done)
                if (accounts.any { it is AddAccount }) {
                    // Removes the last row instead of searching for the AddAccount entry, so this
                    // relies on the placeholder sitting at the end, where the branch below appends
                    // it.
                    accounts.removeAt(accounts.size - 1)
                    accounts.add(Empty())
                }
                // A visible footer becomes INVISIBLE and keeps its space; otherwise it is
                // collapsed to GONE.
                if(footerView?.visibility == View.VISIBLE){
                    footerView?.visibility = View.INVISIBLE
                }else{
                    footerView?.visibility = View.GONE
                }

            } else {
                // Leaving edit mode drops the Empty placeholders and re-adds a single AddAccount
                // row only when none exists and the size is under the limit.
                accounts.removeAll {
                    it is Empty// 移除新增临位账号
                }
                val add = accounts.any { it is AddAccount }
                if (!add) {
                    if (accounts.size < maxAccountCount) {
                        val account = AddAccount()
                        accounts.add(account)
                    }
                }
                titleView?.text = getString(R.string.edit)
                updateFooterVisibility()
            }

            recyclerView?.adapter?.notifyDataSetChanged()

        }

        // Fills the list from the cache that showMessageSwitch populated before showing this
        // fragment.
        updateAccounts(AccountSwitchManager.getAccountList())
    }

    override fun updateAccounts(newAccounts: List<Account>) {
        loadingView?.visibility = View.GONE
        // If the cache holds A and B and B's domain user id equals the current userKey, only A is
        // shown; if only B was cached, the bind state appears.
        val showAccounts = newAccounts.filter {
            it.getDomainUserId() != LoginUserInfoManager.getInstance().userKey
        }
        if (showAccounts.isEmpty()) {
            // 展示BIND ACCOUNT,隐藏其他视图
            showBindState()
        } else {
            super.updateAccounts(showAccounts)
        }

    }

    /**
     * Replaces the list, footer and edit toggle with the bind panel, whose button starts
     * addAccount, and with a close panel that dismisses the dialog.
     */
    fun showBindState(){
        footerView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        bindPanel?.visibility = View.VISIBLE
        bindPanel?.findViewById<View>(R.id.btn_bind_account)?.setOnClickListener {
            addAccount()
        }
        titleView?.visibility = View.GONE
        closePanel?.visibility = View.VISIBLE
        closePanel?.setOnClickListener {
            dismiss()
        }
    }

    override fun updateTitleVisibility() {
        // The edit toggle appears as soon as there is one row, and placeholder rows also count
        // toward that.
        titleView?.visibility = if (accounts.size >= 1) View.VISIBLE else View.GONE
    }

}
