package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.supervision.OrderDetail
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class OrderDetailAdapter : c_2<OrderDetail>() {


    override fun l(item: OrderDetail?): Int {
        return 3
    }

    override fun n(holder: ViewHolder, item: OrderDetail) {
        // All five ids must be TextViews in layout cb, or these casts throw.
        val buyerNameView = holder.d(R.id.gm0) as TextView
        val purchaseOrderNoView = holder.d(R.id.iu0) as TextView
        val orderNoView = holder.d(R.id.at0) as TextView
        val itemTotalView = holder.d(R.id.iz0) as TextView
        val itemUnitView = holder.d(R.id.jz0) as TextView
        buyerNameView.text = item.buyerName
        purchaseOrderNoView.text = item.purchaseOrderNo
        orderNoView.text = item.orderNo
        // itemTotal and itemUnit are shown exactly as given, with no number or unit formatting.
        itemTotalView.text = item.itemTotal
        itemUnitView.text = item.itemUnit
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.c(parent, R.layout.cb)
    }
}
