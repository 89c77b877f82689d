package app.supervision.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class CommodityMoreAdapter(isExpand: Boolean = false) : c_2<String>() {

    /**
     * Mutable after construction; n reads it each time it runs.
     */
    var expanded = isExpand

    companion object {
        const val TAG = "CommodityInfoMoreWrapper"
    }

    override fun l(item: String?): Int {
        return 3
    }

    override fun n(holder: ViewHolder, item: String) {
        // The sv view in layout Rc must be an ImageView, or this cast throws.
        val view = holder.d(R.id.sv) as ImageView
        if (expanded) {
            view.setImageResource(R.drawable.Yq)
        } else {
            view.setImageResource(R.drawable.Uq)
        }
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.c(parent, R.layout.Rc)
    }
}
