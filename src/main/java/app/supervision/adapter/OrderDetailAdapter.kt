/*
 * Binds OrderDetail rows: five text views are looked up in the inflated row and filled from the
 * buyer name, purchase order number, order number, item total and item unit. Every item reports a
 * span size of 3.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.supervision.OrderDetail
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class OrderDetailAdapter : ViewHolderWrapper<OrderDetail>() {


    override fun getSpanSize(item: OrderDetail?): Int {
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderDetail) {
        val buyerNameView = holder.findView<TextView>(R.id.gm0)
        val purchaseOrderNoView = holder.findView<TextView>(R.id.iu0)
        val orderNoView = holder.findView<TextView>(R.id.at0)
        val itemTotalView = holder.findView<TextView>(R.id.iz0)
        val itemUnitView = holder.findView<TextView>(R.id.jz0)
        buyerNameView.text = item.buyerName
        purchaseOrderNoView.text = item.purchaseOrderNo
        orderNoView.text = item.orderNo
        // Total and unit are shown as given, in separate views, with no formatting or joining
        // here, unlike CommodityInfoAdapter's templated quantity text.
        itemTotalView.text = item.itemTotal
        itemUnitView.text = item.itemUnit
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.cb)
    }
}
