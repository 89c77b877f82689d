/*
 * Shows the statistics update time. The bound String item is ignored, and the mutable
 * updateTimeStamp is formatted with the pattern from R.string.Ls.
 */
package app.joininfo

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil
import com.senierr.adapter.internal.ViewHolder

/**
 * 统计时戳条目
 */
internal class TimestampItem(var updateTimeStamp: Long = -1) : com.senierr.adapter.internal.ViewHolderWrapper<String>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val tvTime = holder.findView<TextView>(R.id.jA0)
        // Until updateTimeStamp is set, the default value of -1 is what gets formatted.
        tvTime.text = DateUtil.formatDate(updateTimeStamp, tvTime.context.getString(R.string.Ls))
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.w8)
    }
}
