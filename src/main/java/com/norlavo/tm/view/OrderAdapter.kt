/*
 * Binds each order card: status, time, business id and total amount, plus a nested vertical list
 * of at most five of the order's products. Tapping the card calls openOrderDetail. That method
 * shows the order-card dialog for flat-sample orders and otherwise opens the order detail page.
 * Taps on zb are only registered as child clicks, so the owning screen's item-child listener
 * decides what they do.
 */
package com.norlavo.tm.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norlavo.resources.R
import com.norlavo.tm.manager.OrderCardInfoManager
import com.norlavo.tm.module.OrderCardInfo
import com.norlavo.tm.module.OrderProduct
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.widget_common.util.WidgetUtils

class OrderAdapter(datas: ArrayList<OrderCardInfo>) :
    BaseQuickAdapter<OrderCardInfo, BaseViewHolder>(R.layout.r1, datas) {

    /**
     * Refers to the same list that is passed to the constructor and handed to the base adapter.
     */
    var orders: ArrayList<OrderCardInfo> = datas

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: OrderCardInfo) {
        helper.setText(R.id.mK, item.orderStateMsg)
        helper.setGone(R.id.mL, item.isSample())
        helper.setText(R.id.QL, item.orderTime)
        helper.setText(R.id.RH, item.orderBusinessId)
        val llAmount = helper.getView<LinearLayout>(R.id.Am)
        // Shown only when the order has more than five products, which is when the nested list
        // cuts rows off. For example, 7 products gives 5 rows plus this view; a null product list
        // counts as 0.
        llAmount.visibility = if ((item.products?.size ?: 0) > 5) View.VISIBLE else View.GONE
        helper.itemView.setOnClickListener { openOrderDetail(item, this@OrderAdapter, it) }

        helper.setText(R.id.xK, item.totalAmount(mContext))

        helper.addOnClickListener(R.id.zb)
        val recyclerView = helper.getView<RecyclerView>(R.id.kx)
        // Forward touches on the product list to the card so the card stays clickable
        recyclerView.setOnTouchListener { view, event -> helper.itemView.onTouchEvent(event) }
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // A new layout manager and nested adapter are made on every bind. The adapter is backed
        // directly by this order's product list.
        recyclerView.adapter = object : BaseQuickAdapter<OrderProduct, BaseViewHolder>(R.layout.t1, item.products) {
            // Shows at most five products per card
            override fun getItemCount(): Int {
                return data.size.coerceAtMost(5)
            }

            override fun convert(helper: BaseViewHolder, item: OrderProduct) {
                ImageLoader2.loadImageUrl(item.picUrl, helper.getView<ImageView>(R.id.Ch), ImageLoader2.cornerOptions(10))
                helper.setText(R.id.BK, item.prodName)
                helper.setText(R.id.xK, item.priceDesc)
                helper.setText(R.id.mI, item.countDesc)
                // The SKU line is filled only when orderSkuItems is not null, not empty and not
                // the literal "0". The resource gets SKU items, item name, formatted count and
                // piece name, in that order.
                if (("0" != item.orderSkuItems) && !item.orderSkuItems.isNullOrEmpty()) {
                    helper.setText(
                        R.id.AL,
                        mContext.getString(
                            R.string.sk,
                            item.orderSkuItems,
                            item.orderCardItemsName,
                            WidgetUtils.formatNumber(item.count),
                            item.orderCardPieceName
                        )
                    )
                }
            }
        }
    }

    private fun openOrderDetail(info: OrderCardInfo, adapter: OrderAdapter, view: View?) {
        if (info.isFlatSample()) {
            OrderCardInfoManager.showOrderCardDialog()
        } else {
            // A null business id is sent as an empty string.
            MiniAppRouter.openPathWithDirection(
                adapter.mContext,
                "selfBuiltOrdersAppKey",
                hashMapOf(
                    "orderBusinessId" to  (info.orderBusinessId ?: ""),
                    "page_source" to "4",
                ),
                "SUPPLIER_ORDER_DETAIL"
            )
        }
       
    }

}
