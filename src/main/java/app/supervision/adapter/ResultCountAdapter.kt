package app.supervision.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class ResultCountAdapter(var successCount: Int = 0, var failureCount: Int = 0 ) : c_2<String>() {

    override fun l(item: String?): Int = 3

    override fun p(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.hb)
        return holder
    }

    override fun n(holder: ViewHolder, item: String) {
        (holder.d(R.id.Qx0) as TextView).apply {
            // The counts are read at bind time, so changing the properties shows only after the
            // row is bound again.
            text = String.format(context.getString(R.string.qf0), successCount)
        }
        (holder.d(R.id.lp0) as TextView).apply {
            text = String.format(context.getString(R.string.rf0), failureCount)
        }
    }
}
