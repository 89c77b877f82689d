/*
 * Shows upload success and failure counts from its two mutable fields in a row spanning 3 columns.
 * Each count is inserted into a string resource format.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class ResultCountAdapter(var successCount: Int = 0, var failureCount: Int = 0 ) : ViewHolderWrapper<String>() {

    override fun getSpanSize(item: String?): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.hb)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.findView<TextView>(R.id.Qx0)).apply {
            // String.format uses the default locale to fill the resource's placeholder with the
            // count.
            text = String.format(context.getString(R.string.qf0), successCount)
        }
        (holder.findView<TextView>(R.id.lp0)).apply {
            text = String.format(context.getString(R.string.rf0), failureCount)
        }
    }
}
