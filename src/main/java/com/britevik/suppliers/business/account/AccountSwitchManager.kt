/*
 * Caches the bound accounts for the whole process and drives the account and message switch
 * dialogs from that cache. showAccountSwitch and showMessageSwitch each fetch the binding list
 * behind a loading dialog. They store a non-empty result through replaceAccountList and then show
 * their fragment. An empty list or a failed request calls onDismiss and shows a toast or the
 * logout sheet instead. getAccountListData fetches only when the cache is empty, and
 * showLogoutSheet clears the cache together with tracking state and cookies before returning to
 * LoginActivity.
 */
package com.britevik.suppliers.business.account

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.App
import app.common.ToastUtils
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.message.MessageCenterFragment
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment
import com.britevik.suppliers.business.home.service.ServiceFragment
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.account.BindingListRsp
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
object AccountSwitchManager {


    /**
     * The single backing list; getAccountList hands out this same object typed as List, so readers
     * see every later clear or replace.
     */
    private val accountList: MutableList<Account> = mutableListOf()

    /**
     * 获取当前账户列表（不发请求，仅返回本地缓存）
     */
    fun getAccountList(): List<Account> = accountList

    /**
     * 获取账户列表数据
     */
    fun getAccountListData(result: (List<Account>) -> Unit) {
        // A non-empty cache answers without a request; an empty cache is refetched on every call,
        // including after the server returned an empty list.
        if (accountList.isEmpty()) {
            RequestCenter.getBindingList(
                object : ResponseCallbackWithUnit<BindingListRsp>(null, { rsp ->
                    val list = rsp.content ?: emptyList()
                    // An empty response leaves the cache untouched, and the callback receives
                    // whatever accountList then holds.
                    if (list.isNotEmpty()) {
                        replaceAccountList(list)
                    }
                    // The callback gets the live cached list, not a copy, on both success and
                    // error.
                    result.invoke(accountList)
                }, { code, msg ->
                    result.invoke(accountList)
                }) {}
            )
        } else {
            result.invoke(accountList)
        }
    }

    /**
     * 显示账号切换弹窗
     */
    fun showAccountSwitch(activity: Activity?, fragmentManager: FragmentManager, onDismiss: () -> Unit) {
        // With a null activity nothing happens at all, and onDismiss is never called.
        activity?.let {
            val title = it.getString(R.string.loading)
            val loadingDialog = LoadingDialogHelper.showLoadingDialog(it, title)
            loadingDialog.show()
            // The cache is ignored here and the list is always refetched, so the dialog reflects
            // the server's current bindings.
            RequestCenter.getBindingList(
                object : ResponseCallbackWithUnit<BindingListRsp>(null, { rsp ->
                    loadingDialog.dismiss()

                    val list = rsp.content ?: emptyList()
                    if (list.isNotEmpty()) {
                        // 缓存数据并展示弹窗
                        replaceAccountList(list)
                        val fragment = AccountSwitchFragment()
                        fragment.isCancelable = true
                        fragment.dismissCallback = onDismiss
                        fragment.showSafely(
                            fragmentManager, "accountSwitchFragment",
                            onDismiss = onDismiss
                        )
                    } else {
                        // onDismiss runs even though no dialog appeared, so the caller can reset
                        // its state.
                        onDismiss()
                        ToastUtils.showShort(it, it.getString(R.string.no_bound_accounts))
                    }
                }, { code, msg ->
                    loadingDialog.dismiss()
                    onDismiss()

                    // The error code "200002" leads to the logout sheet instead of a toast; any
                    // other code shows the server message.
                    if (code == "200002") {
                        showLogoutSheet(it)
                    } else {
                        ToastUtils.showShort(it, msg)
                    }
                }) {}
            )
        }
    }

    /**
     * Follows the same flow as showAccountSwitch but shows MessageSwitchFragment under its own
     * tag.
     */
    fun showMessageSwitch(
        activity: Activity?,
        fragmentManager: FragmentManager,
        onDismiss: () -> Unit
    ) {
        activity?.let {
            val title = it.getString(R.string.loading)
            val loadingDialog = LoadingDialogHelper.showLoadingDialog(it, title)
            loadingDialog.show()
            RequestCenter.getBindingList(
                object : ResponseCallbackWithUnit<BindingListRsp>(null, { rsp ->

                    loadingDialog.dismiss()

                    val list = rsp.content ?: emptyList()
                    if (list.isNotEmpty()) {
                        // 缓存数据并展示弹窗
                        replaceAccountList(list)
                        // The cache is replaced before the fragment is created because
                        // MessageSwitchFragment.initViews reads its rows through getAccountList.
                        val fragment = MessageSwitchFragment()
                        fragment.dismissCallback = onDismiss
                        fragment.isCancelable = true
                        fragment.showSafely(
                            fragmentManager, "messageSwitchFragment",
                            onDismiss = onDismiss
                        )
                    } else {
                        onDismiss()
                        ToastUtils.showShort(it, it.getString(R.string.no_bound_accounts))
                    }
                }, { code, msg ->
                    loadingDialog.dismiss()
                    onDismiss()

                    if (code == "200002") {
                        showLogoutSheet(it)
                    } else {
                        ToastUtils.showShort(it, msg)
                    }
                }) {}
            )
        }
    }

    fun showLogoutSheet(activity: Activity?) {
        activity?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_logout, null)
            val bottomSheetDialog = MICAppBottomSheetDialog.Builder(it)
                .setContentView(view)
                .show()
            val tvLogout = bottomSheetDialog.findViewById<TextView>(R.id.tv_logout)
            // Logging out resets tracking, empties the account cache, starts LoginActivity from
            // the application context and then removes all cookies.
            tvLogout?.setOnClickListener {
                TrackingManager.logout()
                TrackingManager.clear()
                AccountSwitchManager.clearAccounts()
                App.getAppContext().startActivity(
                    Intent(
                        App.getAppContext(),
                        LoginActivity::class.java
                    ).apply {
                        // The Intent starts with no flags, so adding these two distinct single-bit
                        // constants gives the same value as OR-ing them; NEW_TASK is needed
                        // because a non-Activity context starts it.
                        flags += Intent.FLAG_ACTIVITY_NEW_TASK
                        flags += Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                )
                FMFCookieManager.removeAll()
            }
        }
    }

    /**
     * 清空账户列表
     */
    fun clearAccounts() {
        accountList.clear()
    }

    /**
     * 替换账户列表
     */
    fun replaceAccountList(newList: List<Account>) {
        accountList.clear()
        // Rewrites order on the passed Account objects to match list position, e.g. three accounts
        // get 0, 1, 2.
        newList.forEachIndexed { index, account -> account.order = index }
        accountList.addAll(newList)
    }

    /**
     * 移除指定账号
     */
    fun removeAccount(account: Account) {
        // Matches by company and operator (the account's identity) rather than by object; only the
        // first match is removed.
        val target = accountList.find { it.comId == account.comId && it.operatorNo == account.operatorNo }
        target?.let { accountList.remove(it) }
    }

    /**
     * 在父Fragment中关闭子Fragment的MessageSwitchFragment
     */
    fun dismissSwitchFragments(
        serviceFragment: ServiceFragment?,
        messageCenterFragment: MessageCenterFragment?
    ) {
        // MessageSwitchFragment extends AccountSwitchFragment, so this check also matches a
        // message switch hosted here; once one is dismissed, the method returns without checking
        // the message center.
        serviceFragment?.let {
            try {
                val childFragments = it.childFragmentManager.fragments
                val befs = childFragments.firstOrNull {
                    it is AccountSwitchFragment
                }
                if (befs != null) {
                    (befs as? AccountSwitchFragment)?.dismiss()
                    return
                }
            } catch (e: Exception) {
                // Lookup and dismiss failures are printed and swallowed, and the message center
                // branch still runs afterwards.
                e.printStackTrace()
            }
        }

        // The message switch is searched two levels down, MessageCenterFragment to
        // TmConversationFragment to MessageSwitchFragment, and only the first match at each level
        // is used.
        messageCenterFragment?.let {
            try {
                val childFragments = it.childFragmentManager.fragments
                val currentFragment = childFragments.firstOrNull {
                    it is TmConversationFragment
                }
                if (currentFragment != null) {
                    val conversationChildFragments = currentFragment.childFragmentManager.fragments
                    val switchFragment = conversationChildFragments.firstOrNull {
                        it is MessageSwitchFragment
                    }
                    (switchFragment as? MessageSwitchFragment)?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
