/*
 * Shows one row per blocked customer and lets the user lift a block from a bottom dialog. convert
 * fills the row's texts and flag, builds a summary line from the nonzero counters, and wires the
 * row's button to open the dialog. The dialog's confirm button sends the cancel request. Its
 * success and failure handlers both close the shared loading dialog and show a toast, and on
 * success the owning fragment is asked to refresh the host activity's lists.
 */
package com.britevik.suppliers.business.customer.shield

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.common.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.country.view.FutureNationalFlagView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.ShieldCustomer
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog

/**
 * The fragment is nullable; when it is null, a successful cancel still shows its toast but
 * refreshes nothing.
 */
class ShieldCustomerListAdapter(var fragment: ShieldCustomerListFragment?, var datas: List<ShieldCustomer>) :
        BaseQuickAdapter<ShieldCustomer, BaseViewHolder>(R.layout.y9, datas) {
    /**
     * Reassigned on each tap of a row's button; the dialog's listeners read this field when they
     * run, so they act on the dialog most recently opened.
     */
    private lateinit var dialog: Dialog

    override fun convert(helper: BaseViewHolder, item: ShieldCustomer) {
        helper.setText(R.id.ss0, item.name)
        ImageLoader2.loadImage(mContext, item.regionPic, helper.getView<View>(R.id.Rs) as FutureNationalFlagView)
        helper.setText(R.id.Go0, item.email)
        // The view is shown only when the email is verified and is set GONE otherwise.
        helper.setGone(R.id.Ho0, item.emailVerified)
        // Each counter adds a phrase only when it is above zero. For example, 2 inquiries, 0
        // blocks and 1 favorite give two phrases joined by a full-width comma, and all zeros leave
        // the text empty.
        val contentArray = mutableListOf<String>()
        if (item.sendInquiryCount > 0) {
            contentArray.add(mContext.getString(R.string.na0, item.sendInquiryCount))
        }
        if (item.blockNum > 0) {
            contentArray.add(mContext.getString(R.string.oa0, item.blockNum))
        }
        if (item.favoriteNum > 0) {
            contentArray.add(mContext.getString(R.string.pa0, item.favoriteNum))
        }
        // tmChatCount is nullable; null counts as zero and adds nothing.
        if ((item.tmChatCount?:0) > 0) {
            contentArray.add(mContext.getString(R.string.Nm, item.tmChatCount?.toString()))
        }
        helper.setText(R.id.Ul0,
                if (contentArray.size > 0) contentArray.joinToString("，") else "")
        helper.setText(R.id.Zw0, item.blockReason)
        helper.setText(R.id.cx0, item.getShieldFormatTime())
        helper.setText(R.id.Xw0, item.blockName)

        helper.getView<View>(R.id.pm0).setOnClickListener {
            AnalyticsHelper.logPageEvent("13088")
            // A new bottom-anchored dialog as wide as the screen is built on every tap rather than
            // reused.
            dialog = Dialog(mContext, R.style.Rd)
            //将布局设置给Dialog
            dialog.setContentView(R.layout.Z2)
            val dialogWindow: Window = dialog.window!!
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM)
            //获得窗体的属性
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.width = DensityUtil.getScreenWidth(mContext)//宽度
            dialogWindow.attributes = lp
            // These ids are looked up in the dialog's own layout, so this pm0 is the dialog's
            // confirm button, not the row's.
            val cancelShield: TextView = dialog.findViewById(R.id.pm0)
            val cancel: TextView = dialog.findViewById(R.id.B6)
            cancelShield.setOnClickListener {
                AnalyticsHelper.logPageEvent("13090")
                // The loading dialog stays up until onCancelSuccess or onCancelError dismisses it.
                LoadingDialog.getInstance().show(mContext, mContext.getString(R.string.aD))
                RequestCenter.cancelShieldCustomer(item.id, "",
                        object : ResponseCallbackWithUnit<BaseResponse>(null,
                                success = { onCancelSuccess(it) },
                                fail = { errorCode, errorMessage ->
                                    onCancelError(errorCode, errorMessage)
                                })
                        {})
                // The bottom dialog closes right after the request is sent, without waiting for
                // the response.
                dialog.dismiss()
            }
            cancel.setOnClickListener {
                AnalyticsHelper.logPageEvent("13091")
                dialog.dismiss()
            }

            dialog.show()
        }
        helper.setText(R.id.ax0, item.blockSource)
    }

    private fun onCancelSuccess(response: BaseResponse) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShortRes(mContext, R.string.Ak)
        fragment?.refreshManageActivity()
    }

    /**
     * The server's error code and message are not shown; the user always sees the same failure
     * text.
     */
    private fun onCancelError(errorCode: String, errorMessage: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShortRes(mContext, R.string.zk)
    }
}
