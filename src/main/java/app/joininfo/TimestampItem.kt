package app.joininfo

import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil
import com.senierr.adapter.internal.ViewHolder

/**
 * 统计时戳条目
 */
internal class TimestampItem(var updateTimeStamp: Long = -1) : com.senierr.adapter.internal.c_2<String>() {

    override fun n(holder: ViewHolder, item: String) {
        val tvTime = holder.d<TextView>(R.id.jA0)
        tvTime.text = DateUtil.formatDate(updateTimeStamp, tvTime.context.getString(R.string.Ls))
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.w8)
    }
}
