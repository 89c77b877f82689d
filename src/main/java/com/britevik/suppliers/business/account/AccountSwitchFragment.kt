/*
 * Shows the signed-in user's bound accounts in a bottom-anchored dialog, with an add-account entry
 * and an edit mode. The list is first filled from the AccountSwitchManager cache in initViews;
 * loadAccounts fetches the binding list, replaces that cache and refills the list the same way.
 * The accounts list is shared with AccountListAdapter, so each change is followed by
 * notifyDataSetChanged. Clicking the title toggles edit mode, which swaps entries for Empty
 * placeholders; rebuildAccountList undoes that. Adding an account goes through the login route,
 * and its callback dismisses the dialog and tells HomeActivity.
 */
package com.britevik.suppliers.business.account

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.account.AddAccount
import com.britevik.suppliers.module.account.BindingListRsp
import com.britevik.suppliers.module.account.Empty
import com.britevik.suppliers.util.LinearItemDecoration
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

/**
 * Name: AccountSwitchFragment
 * Description: 账号切换
 */
open class AccountSwitchFragment : DialogFragment() {

    /**
     * These views are looked up in initViews and stay null until onViewCreated, so every access
     * uses safe calls.
     */
    var recyclerView: RecyclerView? = null
    var loadingView: View? = null
    var statusView: SupplierPageEmptyView? = null
    var titleView: TextView? = null
    var footerView: TextView? = null

    // 删除账号记录
    var removedAccount: Account? = null

    /**
     * Invoked from onDismiss and then cleared, so each assigned callback runs at most once.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * The same list instance is given to AccountListAdapter, and besides real accounts it can hold
     * AddAccount and Empty placeholder entries.
     */
    var accounts: MutableList<Account> = mutableListOf()

    // 最大达到5个账号
    open var maxAccountCount: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.b6)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setWindowAnimations(R.style.N4)
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.K, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    open fun initViews(view: View) {
        loadingView = view.findViewById(R.id.tQ)
        statusView = view.findViewById(R.id.oc0)
        recyclerView = view.findViewById(R.id.o50)
        titleView = view.findViewById(R.id.Bo0)
        footerView = view.findViewById(R.id.Nr0)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = AccountListAdapter(accounts, this)
        recyclerView?.addItemDecoration(
            LinearItemDecoration(
                context,
                R.dimen.Z2
            )
        )
        // Entering edit mode swaps the trailing AddAccount for an Empty entry, moves the current
        // user's account into removedAccount, and appends another Empty so the row count stays the
        // same. Leaving edit mode goes through rebuildAccountList.
        titleView?.setOnClickListener {
            ViewClickTracker.onViewClick(it)
            // The cast relies on the adapter set a few lines above.
            val adapter = recyclerView?.adapter as AccountListAdapter
            adapter.isEdit = !adapter.isEdit
            if (adapter.isEdit) {
                titleView?.text = getString(R.string.Yn)
                // 编辑模式 隐藏添加账号按钮
                if (accounts.any { it is AddAccount }) {
                    // Removing the last element relies on AddAccount always being appended at the
                    // end; for example [A, B, AddAccount] becomes [A, B, Empty].
                    accounts.removeAt(accounts.size - 1)
                    accounts.add(Empty())
                }
                // 移除当前账号，末尾放占位
                if (accounts.any { it.getDomainUserId() == LoginUserInfoManager.getInstance().getUserKey() }) {
                    removedAccount =
                        accounts.first { it.getDomainUserId() == LoginUserInfoManager.getInstance().getUserKey() }
                    accounts.remove(removedAccount)
                    accounts.add(Empty())
                }

                // When the footer was showing because the list is full, INVISIBLE keeps its space
                // so the sheet height does not jump; otherwise it stays GONE.
                if (footerView?.visibility == View.VISIBLE) {
                    footerView?.visibility = View.INVISIBLE
                } else {
                    footerView?.visibility = View.GONE
                }
                recyclerView?.adapter?.notifyDataSetChanged()

            } else {
                rebuildAccountList()
            }
        }
        // The first fill uses the cached list only; no request is made here.
        updateAccounts(AccountSwitchManager.getAccountList())
    }

    fun addAccount(showLoginName: Boolean = false) {
        // The login screen is opened flagged as adding an account from the switcher; its callback
        // closes this dialog and notifies the home screen.
        Router.getInstance().build("LoginActivity")
            .withBoolean("addAccount", true)
            .withBoolean("showLoginName", showLoginName)
            .withBoolean("fromSwitchAccount", true)
            .withCallback {
                dismissAndGoHome()
            }.navigation(this)

        activity?.overridePendingTransition(R.anim.W0, R.anim.g1)
    }

    fun loadAccounts() {
        // On success the response goes to onAccountListLoaded, and on failure to onLoadError.
        showProgress()
        RequestCenter.instance.getBindingList(object: ResponseCallbackWithUnit<BindingListRsp>(null, {
            onAccountListLoaded(it)
        }, { errorCode, errorMsg ->
            onLoadError(errorCode, errorMsg)
        }) {

        })
    }

    private fun onAccountListLoaded(it: BindingListRsp) {
        // Null or empty content is treated as a failure, so the cache is left untouched and the
        // retry view is shown.
        if (it.content.isNullOrEmpty()) {
            showErrorState()
            return
        }

        // 更新账号列表
        AccountSwitchManager.replaceAccountList(it.content ?: emptyList())
        updateAccounts(it.content ?: emptyList())
    }

    open fun updateAccounts(
        accountList: List<Account>
    ) {
        // showContentState makes the title visible, and updateTitleVisibility then corrects it.
        // Because that check runs before AddAccount is appended, only real accounts are counted.
        showContentState()
        accounts.clear()
        accounts.addAll(accountList)

        updateTitleVisibility()

        // 当前账号少于上限，加个添加账号
        if (accounts.size < maxAccountCount) {
            // With the limit of 5, three accounts give [a, b, c, AddAccount], while five accounts
            // get no add entry and the footer is shown.
            accounts.add(AddAccount())
        }
        recyclerView?.adapter?.notifyDataSetChanged()
        updateFooterVisibility()
    }

    fun updateFooterVisibility() {
        // Placeholders are excluded, so the footer shows only when the real account count equals
        // the limit exactly.
        val accounts = accounts.filter { it !is AddAccount && it !is Empty }
        if (accounts.size == maxAccountCount) {
            footerView?.visibility = View.VISIBLE
        } else {
            footerView?.visibility = View.GONE
        }
    }

    open fun updateTitleVisibility() {
        // 只有一个账号的时候不显示管理账号
        if (accounts.size > 1) {
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }
    }

    private fun onLoadError(errorCode: String, errorMsg: String?) {
        // The server message is shown as a toast before switching to the retry view.
        ToastUtils.showShort(context, errorMsg)
        // 展示重试刷新的界面
        showErrorState()
    }

    fun showErrorState() {
        titleView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        statusView?.visibility = View.VISIBLE
        // Retrying calls loadAccounts, which goes back through showProgress.
        statusView?.setLinkOrRefreshOnClickListener {
            // 重新加载
            loadAccounts()
        }
        statusView?.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    fun showContentState() {
        loadingView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        statusView?.visibility = View.GONE
        titleView?.visibility = View.VISIBLE
    }

    fun showProgress() {
        loadingView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        statusView?.visibility = View.GONE
        titleView?.visibility = View.GONE
    }

    // 重新构建账号列表 添加添加账号按钮，仍然限制上限
    fun rebuildAccountList() {
        // Removes the Empty entries added in edit mode. removedAccount is put back at index 0, and
        // the stable sortBy on order then moves it to its place; for example, A with order 0 added
        // to [B, C] gives [A, B, C].
        accounts.removeAll { it is Empty }
        (recyclerView?.adapter as AccountListAdapter).isEdit = false
        // 将删除的元素插到index最小的
        removedAccount?.let {
            accounts.add(0, it)
            // 不多于1个说明没有排序的必要
            val shouldSort = accounts.size > 1
            if (shouldSort) {
                accounts.sortBy { account -> account.order }
            }
        }

        updateTitleVisibility()
        // AddAccount is added back only if it is absent and the real accounts are under the limit.
        if (!accounts.any { it is AddAccount }) {
            if (accounts.size < maxAccountCount) {
                accounts.add(AddAccount())
            }
        }
        titleView?.text = getString(R.string.UI)
        updateFooterVisibility()
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun dismissSafely() {
        val act = activity
        // Nothing is done once the activity is destroyed, and dismiss is skipped after state is
        // saved because a commit after onSaveInstanceState throws IllegalStateException.
        if (act != null && act.isDestroyed) {
            return
        }
        if (isAdded && !isStateSaved) {
            dismiss()
        }
    }

    /**
     * onDismiss runs whenever the dialog could not be shown, either because state is saved or
     * because show threw, so the caller's follow-up still happens. It is not stored in
     * dismissCallback.
     */
    fun showSafely(manager: FragmentManager, tag: String?, onDismiss:()->Unit) {
        if (!manager.isStateSaved) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
                onDismiss.invoke()
            }
        } else {
            onDismiss.invoke()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Same guard as showSafely, but a skipped or failed show is silent.
        if (!manager.isStateSaved) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun dismissAndGoHome() {
        // dismissAllowingStateLoss does not throw if state is already saved when the login
        // callback arrives.
        dismissAllowingStateLoss()
        if (activity is HomeActivity) {
            (activity as HomeActivity).onAccountSwitched()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is full-width, wraps its content, sits at the bottom and has a transparent
        // background, so the layout's own background is what shows.
        dialog?.window?.let {
            val params = it.attributes

            params.width = WindowManager.LayoutParams.MATCH_PARENT

            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            params.gravity = Gravity.BOTTOM

            it.attributes = params
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm);
            // The width is reset to the display width taken from the activity's metrics.
            it.setLayout(dm.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }

    override fun onResume() {
        super.onResume()
        // Window animations are set again 500 ms after resume, since onStop clears them on newer
        // Android versions.
        recyclerView?.postDelayed({
            dialog?.window?.setWindowAnimations(R.style.N4)
        }, 500)
    }

    override fun onStop() {
        super.onStop()
        // On Android P (API 28) and above, window animations are cleared when the dialog stops.
        if (dialog != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            dialog?.window?.setWindowAnimations(0)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
        dismissCallback = null
    }

}
