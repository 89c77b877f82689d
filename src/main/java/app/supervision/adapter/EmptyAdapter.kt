/*
 * Renders a fixed layout for a String item and binds nothing to it, so the item's text never
 * appears; the row spans 3 columns.
 */
package app.supervision.adapter

import android.view.ViewGroup

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class EmptyAdapter : ViewHolderWrapper<String>() {  // 默认类型自定义

    override fun getSpanSize(item: String?): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.kb)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {

    }
}
