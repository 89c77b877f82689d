package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.supervision.CommodityInfo
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class CommodityInfoAdapter : c_2<CommodityInfo>() {


    override fun l(item: CommodityInfo?): Int {
        return 3
    }

    override fun n(holder: ViewHolder, item: CommodityInfo) {
        // ss0 and Os0 must be TextViews in layout Qc, or these casts throw.
        val nameView = holder.d(R.id.ss0) as TextView
        val countView = holder.d(R.id.Os0) as TextView
        nameView.text = item.name
        // Ri must take quantity then unit, e.g. "%s %s" gives "5 pcs".
        countView.text = countView.context.getString(R.string.Ri).format(item.quantity, item.unit)
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.c(parent, R.layout.Qc)
    }
}
