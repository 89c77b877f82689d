/*
 * Renders each month choice as one TextView row from layout q8. The row shows the message and is
 * marked selected when its layout position equals selectedPosition. Binding reads only message, so
 * a change to selectedPosition shows up only when rows are rebound.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class MonthAdapter(
    var selectedPosition: Int = 0
) : ViewHolderWrapper<MonthAdapter.MonthBean>() {

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder.create(parent, R.layout.q8)

    override fun onBindViewHolder(holder: ViewHolder, item: MonthBean) {
        holder.findView<TextView>(R.id.ny0).apply {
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
