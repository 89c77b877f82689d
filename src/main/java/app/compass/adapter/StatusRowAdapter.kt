/*
 * Binds a list row that shows either the normal content or a status panel for an error or empty
 * state, chosen by the item's type. setStatus replaces the adapter's whole list with one shared
 * state item, so the list shows only that panel until other data replaces it.
 */
package app.compass.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper
import model.TypeItem

class StatusRowAdapter : ViewHolderWrapper<TypeItem>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TypeItem) {
        val normalLayout = holder.findView<LinearLayout>(R.id.ll_normal)
        val statusLayout = holder.findView<LinearLayout>(R.id.ll_status)
        val statusImg = holder.findView<ImageView>(R.id.iv_status)
        val statusText = holder.findView<TextView>(R.id.tv_status)
        val reloadBtn = holder.findView<Button>(R.id.btn_reload)

        // A type other than the three constants matches no branch and leaves the views as they
        // were. TYPE_NORMAL does not touch the image, text or reload button, which only matter
        // inside the now hidden status layout.
        when (item.type) {
            TYPE_NORMAL -> {
                normalLayout.visibility = View.VISIBLE
                statusLayout.visibility = View.GONE
            }
            TYPE_RETRY -> {
                normalLayout.visibility = View.GONE
                statusLayout.visibility = View.VISIBLE
                ImageLoader2.loadResourceImage(R.drawable.img_status_error, statusImg)
                statusText.setText(R.string.status_error)
                reloadBtn.visibility = View.VISIBLE
            }
            TYPE_EMPTY -> {
                normalLayout.visibility = View.GONE
                statusLayout.visibility = View.VISIBLE
                ImageLoader2.loadResourceImage(R.drawable.img_status_empty, statusImg)
                statusText.setText(R.string.status_empty)
                reloadBtn.visibility = View.GONE
            }
        }
    }

    /**
     * The same TypeItem is reused by every setStatus call, so a later call changes the type of the
     * instance already in the list.
     */
    private val stateItem = TypeItem()

    /**
     * Shows the state row alone: the adapter's list becomes this one item of the given type.
     */
    fun setStatus(type: Int) {
        stateItem.type = type
        // Without an attached multi-type adapter, only the type is stored and nothing is redrawn.
        multiTypeAdapter?.let {
            // Clearing before adding leaves the state item as the only entry, and
            // notifyDataSetChanged then rebinds the whole list.
            it.data.clear()
            it.data.add(stateItem)
            it.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.item_status_row)
    }

    companion object {
        /**
         * These values are compared with item.type in onBindViewHolder and passed to setStatus.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_RETRY = 2
        const val TYPE_EMPTY = 3
    }
}
