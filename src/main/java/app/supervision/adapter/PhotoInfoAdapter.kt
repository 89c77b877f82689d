/*
 * Shows one header row for an order's photos, spanning 3 columns. The text comes from the `detail`
 * field, not from the bound String item. The row shows a photo count and hides the time for
 * supplier photos; otherwise it shows a fixed label and the photo date.
 */
package app.supervision.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.module.supervision.OrderDetail
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

import java.text.SimpleDateFormat
import java.util.Locale

class PhotoInfoAdapter(var detail: OrderDetail? = null) : ViewHolderWrapper<String>() {  // 默认类型自定义

    companion object {
        const val TAG = "UploadStatusWrapper"
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd. SimpleDateFormat.format accepts the Long as a
     * Number. Any exception returns an empty string instead of failing the bind.
     */
    private fun formatDate(date: Long): String {
        return try {
            val dataFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
            dataFormat.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    override fun getSpanSize(item: String?): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.db)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val tvPictureCount = holder.findView<TextView>(R.id.aq0)
        val tvPugTime = holder.findView<TextView>(R.id.Zp0)
        // While `detail` is null, binding changes nothing, so the views keep whatever text the
        // layout or an earlier bind left.
        detail?.let {
            if (it.isPhotoFromSupplier()) {
                // The count is the size of largePhotos. If that list is null, null is passed as
                // the format argument.
                tvPictureCount.text = tvPictureCount.context.getString(R.string.tv, it.largePhotos?.size)
                tvPugTime.visibility = View.GONE
            } else {
                tvPictureCount.setText(R.string.ov)
                // The date line is only written when photoTime is present.
                it.photoTime?.let { time ->
                    tvPugTime.text = tvPugTime.context.getString(R.string.nv, formatDate(time.toLong()))
                }
            }
        }
    }
}
