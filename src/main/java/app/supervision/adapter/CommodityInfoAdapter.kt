/*
 * Binds one CommodityInfo row: the holder is inflated from a single layout, the name goes straight
 * into one text view and quantity plus unit are combined into the other. Every item reports a span
 * size of 3.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.supervision.CommodityInfo
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class CommodityInfoAdapter : ViewHolderWrapper<CommodityInfo>() {


    override fun getSpanSize(item: CommodityInfo?): Int {
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommodityInfo) {
        val nameView = holder.findView<TextView>(R.id.ss0)
        val countView = holder.findView<TextView>(R.id.Os0)
        nameView.text = item.name
        // Quantity and unit are passed to String.format in that order, so the string resource's
        // placeholders must expect them in the same order and type.
        countView.text = countView.context.getString(R.string.Ri).format(item.quantity, item.unit)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.Qc)
    }
}
