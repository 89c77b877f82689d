package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

/**
 * The row whose layoutPosition equals selectedPosition is drawn selected. The default of 0
 * highlights the first row.
 */
class MonthAdapter(
    var selectedPosition: Int = 0
) : c_2<MonthAdapter.MonthBean>() {

    override fun p(parent: ViewGroup) =
        ViewHolder.c(parent, R.layout.q8)

    override fun n(holder: ViewHolder, item: MonthBean) {
        holder.d<TextView>(R.id.ny0).apply {
            // Selection is only applied here at bind time. After selectedPosition changes, the
            // affected rows must be rebound to update.
            isSelected = holder.layoutPosition == selectedPosition
            text = item.message
        }
    }


    data class MonthBean(
        val message: String,
        val startDate: String,
        val endDate: String
    )
}
