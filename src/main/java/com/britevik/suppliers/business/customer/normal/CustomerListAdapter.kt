/*
 * Binds each customer record to a list row showing name, flag image, favorite icon, visit time,
 * handler, source and an unarchived marker dot. Tapping the favorite icon sends a favorite request
 * through RequestCenter. On success the item's favorite flag is flipped in place and only that row
 * is redrawn; on failure the returned message is shown as a toast. The success callback finds the
 * row by looking the item up in datas.
 */
package com.britevik.suppliers.business.customer.normal

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.country.view.FutureNationalFlagView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.CustomerInfo
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import app.common.ToastUtils

/**
 * When showArchiveStatus is false, the unarchived dot stays hidden for every row.
 */
open class CustomerListAdapter(
        var datas: List<CustomerInfo>,
        var showArchiveStatus: Boolean)
    : BaseQuickAdapter<CustomerInfo, BaseViewHolder>(R.layout.item_customer_list, datas) {
    override fun convert(helper: BaseViewHolder, item: CustomerInfo) {
        helper.setText(R.id.tv_name, item.name)
        ImageLoader2.loadImage(mContext, item.regionPic, helper.getView<View>(R.id.iv_flag) as FutureNationalFlagView)
        helper.setImageResource(R.id.iv_type, if (item.favorite) R.drawable.ic_favorite_selected else R.drawable.ic_favorite_normal)
        helper.setText(R.id.tv_date, mContext.getString(R.string.customer_visit_time, item.visitTimeFormat))
        helper.setText(R.id.tv_sale, mContext.getString(R.string.customer_handler) + item.handler)
        // A new listener is set on every bind and captures the current item, so a recycled view
        // never acts on the customer it showed before.
        helper.getView<ImageView>(R.id.iv_type).setOnClickListener(getChangeStarListener(item))
        helper.setText(R.id.tv_status, mContext.getString(R.string.customer_source) + "：" + item.cmSource)

        // The dot shows only when both the adapter flag and isMxUnArchive() are true. Every other
        // case sets it to GONE so a recycled row does not keep a stale dot.
        if (showArchiveStatus && item.isMxUnArchive()) {
            helper.getView<View>(R.id.iv_unarchive_point).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.iv_unarchive_point).visibility = View.GONE
        }
    }

    // Toggles the favorite (star) state of the customer on click
    private fun getChangeStarListener(item: CustomerInfo): (View) -> Unit = {
        val listener = object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                {
                    // The flag changes only after the server reports success, so the icon keeps
                    // its old state while the request is pending or if it fails.
                    item.favorite = !item.favorite
                    // The position comes from indexOf on the current datas list, not from the
                    // position the row had when it was bound.
                    this@CustomerListAdapter.notifyItemChanged(this@CustomerListAdapter.datas.indexOf(item))
                },
                { _, msg ->
                    ToastUtils.showShort(mContext, msg)
                }
        ) {
        }
        if (!item.favorite) {
            AnalyticsHelper.logPageEvent("13074")
            RequestCenter.cancelCustomerFavorite(item.id, "", listener)
        } else {
            AnalyticsHelper.logPageEvent("13075")
            RequestCenter.addCustomerFavorite(item.id, "", listener)
        }
    }
}
