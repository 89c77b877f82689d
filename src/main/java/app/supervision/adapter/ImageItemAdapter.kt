/*
 * Binds one image per row: each String item is handed to ImageLoader2 as a URL together with the
 * row's ImageView. This adapter has no getSpanSize override, unlike the other supervision
 * adapters.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

class ImageItemAdapter : ViewHolderWrapper<String>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val imageView = holder.findView<ImageView>(R.id.Ht)
        ImageLoader2.loadImageUrlWithOptions(item, imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.ib)
    }
}
