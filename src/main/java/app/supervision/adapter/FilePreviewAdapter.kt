/*
 * Shows each File item as an image preview. Each holder inflates one layout, and binding passes
 * the file and that layout's ImageView to ImageLoader2 for loading.
 */
package app.supervision.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

import java.io.File

class FilePreviewAdapter : ViewHolderWrapper<File>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.ib)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: File) {
        ImageLoader2.loadBitmapFile(item, holder.findView<ImageView>(R.id.Ht))
    }
}
