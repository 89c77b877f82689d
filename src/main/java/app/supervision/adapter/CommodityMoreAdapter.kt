/*
 * Binds a single toggle row whose icon depends only on the expanded flag, never on the String
 * item. The icon is chosen during binding, so after changing expanded the caller must rebind this
 * row before the icon changes.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class CommodityMoreAdapter(isExpand: Boolean = false) : ViewHolderWrapper<String>() {

    /**
     * Starts from the constructor argument, which defaults to false (collapsed icon).
     */
    var expanded = isExpand

    companion object {
        const val TAG = "CommodityInfoMoreWrapper"
    }

    override fun getSpanSize(item: String?): Int {
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val view = holder.findView<ImageView>(R.id.sv)
        if (expanded) {
            view.setImageResource(R.drawable.Yq)
        } else {
            view.setImageResource(R.drawable.Uq)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.Rc)
    }
}
