/*
 * Shows a mixed list of social accounts: a header with buttons to add Facebook or LinkedIn
 * accounts, account rows with an action button, and a row type whose appearance starts loading
 * more. Row types are numeric itemType values mapped to layouts in init. convert fills the header
 * (0) and account rows (1); types 2 and 3 only show their layouts. The caller supplies the
 * coroutine scope and the add and loadMore callbacks. Unbinding asks for confirmation through a
 * dialog whose listener calls the server, then updates the AccountItem in place and redraws its
 * row on success.
 */
package com.britevik.suppliers.business.sns.account

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.IconFontTextView
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.account.AccountItem
import com.britevik.suppliers.module.sns.account.AccountListHeader
import com.britevik.suppliers.module.sns.account.BaseAccountItem
import com.britevik.suppliers.module.sns.account.UnbindRequest
import com.britevik.suppliers.widget_common.module.isSuccess
import listener.DialogButtonListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn
import app.tracking2.SnsEvents

/**
 * datas is the list handed to the base adapter, and the unbind listener uses it to find the
 * position of the row to refresh.
 */
class AccountListAdapter(
    var lifecycleScope: LifecycleCoroutineScope,
    var datas: List<BaseAccountItem>,
    var addFacebookAction: () -> Unit,
    var addLinkedInAction: () -> Unit,
    var loadMore: () -> Unit
) : BaseMultiItemQuickAdapter<BaseAccountItem, BaseViewHolder>(datas) {

    companion object {
        const val PAGE_SIZE = 10
    }

    /**
     * These numbers are the same itemType values that convert and onViewAttachedToWindow switch
     * on.
     */
    init {
        addItemType(0, R.layout.A9)
        addItemType(1, R.layout.B9)
        addItemType(2, R.layout.z9)
        addItemType(3, R.layout.C9)
    }

    override fun convert(helper: BaseViewHolder?, item: BaseAccountItem?) {
        when (item?.itemType) {
            0 -> {
                val facebookLayout = helper?.getView<View>(R.id.nA)
                val linkedinLayout = helper?.getView<View>(R.id.pA)
                helper?.getView<TextView>(R.id.lk0)
                helper?.getView<TextView>(R.id.ok0)

                val header: AccountListHeader = item as AccountListHeader

                // Only an explicit false disables a platform, so a null snsBindConfig or a null
                // flag leaves it enabled; for example, a header with no config gives true for
                // both.
                val facebookEnable = header.snsBindConfig?.facebookEnable != false
                val linkedInEnable = header.snsBindConfig?.linkedInEnable != false

                // A disabled platform still gets a click listener, so tapping it shows a toast
                // instead of doing nothing.
                facebookLayout?.setOnClickListener {
                    if (facebookEnable) {
                        addFacebookAction()
                    } else {
                        ToastUtils.showShortResource(mContext, R.string.zb0)
                    }
                }
                linkedinLayout?.setOnClickListener {
                    if (linkedInEnable) {
                        addLinkedInAction()
                    } else {
                        ToastUtils.showShortResource(mContext, R.string.zb0)
                    }
                }
                // Both alpha branches are set on every bind because a recycled view keeps its
                // previous alpha.
                facebookLayout?.alpha = if (facebookEnable) 1.0f else 0.5f
                linkedinLayout?.alpha = if (linkedInEnable) 1.0f else 0.5f
            }
            1 -> {
                val platform = helper?.getView<IconFontTextView>(R.id.Pp)
                val accountName = helper?.getView<TextView>(R.id.Yj0)
                val shareNumber = helper?.getView<TextView>(R.id.Zj0)
                val status = helper?.getView<TextView>(R.id.Sw0)
                val action = helper?.getView<TextView>(R.id.Wj0)

                val accountItem = item as AccountItem
                // An account that is neither Facebook nor LinkedIn leaves the platform icon text
                // and colour as the recycled view last had them.
                if (accountItem.isFacebookAccount) {
                    platform?.setText(R.string.S90)
                    platform?.setTextColor(ContextCompat.getColor(mContext, R.color.Y0))
                } else if (accountItem.isLinkedinAccount) {
                    platform?.setText(R.string.T90)
                    platform?.setTextColor(ContextCompat.getColor(mContext, R.color.Z0))
                }
                accountName?.text = accountItem.accountName
                status?.text = accountItem.shareNum
                // Three states are shown: normal, unbound and any other status. The unbound and
                // other states share the same action text and differ only in label and colour.
                if (accountItem.isStatusNormal) {
                    shareNumber?.text = mContext.getString(R.string.g1)
                    shareNumber?.setTextColor(ContextCompat.getColor(mContext, R.color.N0))
                    action?.text = mContext.getString(R.string.zu0)
                } else if (accountItem.isStatusUnbind) {
                    shareNumber?.text = mContext.getString(R.string.h1)
                    shareNumber?.setTextColor(ContextCompat.getColor(mContext, R.color.Z3))
                    action?.text = mContext.getString(R.string.p20)
                } else {
                    shareNumber?.text = mContext.getString(R.string.f1)
                    shareNumber?.setTextColor(ContextCompat.getColor(mContext, R.color.m2))
                    action?.text = mContext.getString(R.string.p20)
                }

                // The status is checked when the click happens, not at bind time. A normal account
                // asks to confirm the unbind. Any other status reruns the add flow, and any
                // account that is not LinkedIn goes to the Facebook flow.
                action?.setOnClickListener {
                    if (accountItem.isStatusNormal) {
                        FutureCommonDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.qu0))
                            .setMessage(mContext.getString(R.string.Mi))
                            .setButtons(mContext.getString(R.string.Ag),
                                mContext.getString(R.string.uO),
                                UnbindConfirmListener(this, accountItem, item)
                            )
                            .show()
                    } else if (accountItem.isLinkedinAccount) {
                        addLinkedInAction()
                    } else {
                        addFacebookAction()
                    }
                }
            }
        }
    }

    /**
     * A type 3 view calls loadMore each time it is attached, so scrolling it off and back on calls
     * it again; the callback must cope with repeated calls.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == 3) {
            loadMore()
        }
    }

    /**
     * item and item1 are the same row object, typed as AccountItem to build the request and as
     * BaseAccountItem to look up its position.
     */
    class UnbindConfirmListener(private val adapter: AccountListAdapter, private val item: AccountItem, private val item1: BaseAccountItem) :
        DialogButtonListener {
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, v: View?, which: Int) {
            // The dialog closes for every button, but only which == 1 goes on to unbind.
            dialog?.dismiss()
            when (which) {
                // second button confirms the unbind
                1 -> {
                    // The loading dialog is shown before the request starts and is dismissed only
                    // inside collect, when a response is emitted.
                    LoadingDialogHelper.show(adapter.mContext?.getString(R.string.aD), adapter.mContext)
                    adapter.lifecycleScope.launch {
                        // A null platform or account ID is sent as an empty string rather than
                        // skipping the request.
                        val request = UnbindRequest(item.platform ?: "", item.accountId ?: "")
                        // flowOn moves only the upstream request to the IO dispatcher. collect
                        // runs in lifecycleScope, which uses the Android main thread, so the
                        // toasts and adapter updates below run on the UI thread.
                        RequestCenter.unbindAccount(request).flowOn(Dispatchers.IO).collect {
                            LoadingDialogHelper.dismiss()
                            if (it.isSuccess()) {
                                ToastUtils.showShortResource(adapter.mContext, R.string.Bb0)
                                (item1 as AccountItem).unBind()
                                // The item is changed in place and only its row is redrawn, at the
                                // position indexOf finds in datas.
                                adapter.notifyItemChanged(adapter.datas.indexOf(item1))
                            } else {
                                // On failure, the response code and error text are logged together
                                // with the platform and account ID before the failure toast is
                                // shown.
                                SnsEvents.logError("sns_unbind_account", it.code, it.err + " | " + "platform=${item.platform} accountId=${item.accountId}")
                                ToastUtils.showShortResource(adapter.mContext, R.string.Ab0)
                            }
                        }
                    }
                }
            }
        }

    }

}
