/*
 * Renders each season choice the same way as the month list: one TextView from layout q8 showing
 * the message, selected only when its layout position equals selectedPosition.
 */
package app.compass.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class SeasonAdapter(
    var selectedPosition: Int = 0
) : ViewHolderWrapper<SeasonAdapter.SeasonBean>() {

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder.create(parent, R.layout.q8)

    override fun onBindViewHolder(holder: ViewHolder, item: SeasonBean) {
        holder.findView<TextView>(R.id.ny0).apply {
            isSelected = holder.layoutPosition == selectedPosition
            text = item.message
        }
    }


    /**
     * Binding reads only message; the mutable dates and monthCount are carried for whoever handles
     * the selection.
     */
    data class SeasonBean(
        val message: String,
        var startDate: String,
        var endDate: String,
        var monthCount: Int
    )
}
