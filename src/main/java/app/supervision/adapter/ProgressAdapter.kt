/*
 * Shows upload progress as an arc plus a "progress/max" label in a row that spans 3 columns. Both
 * values come from mutable fields, not from the bound item.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.business.supervision.view.ArcProgressView
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class ProgressAdapter(var progress: Int = 0, var max: Int = 0 ) : ViewHolderWrapper<String>() {  // 默认类型自定义

    override fun getSpanSize(item: String?): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.jb)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.findView<ArcProgressView>(R.id.FT)).let {
            // Converts to a whole percentage: progress 3 with max 4 gives 3f/4*100 = 75. With max
            // 0 the float division gives Infinity (Int.MAX_VALUE) or NaN (0).
            it.setProgress((progress.toFloat() / max * 100).toInt())
        }
        (holder.findView<TextView>(R.id.cu0)).apply {
            text = "$progress/$max"
        }
    }
}
