package app.supervision.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class ImageItemAdapter : c_2<String>() {

    override fun n(holder: ViewHolder, item: String) {
        // Each item is an image URL; Ht in layout ib must be an ImageView.
        val imageView = holder.d(R.id.Ht) as ImageView
        ImageLoader2.loadImageUrlWithOptions(item, imageView)
    }

    override fun p(parent: ViewGroup): ViewHolder {
        return ViewHolder.c(parent, R.layout.ib)
    }
}
