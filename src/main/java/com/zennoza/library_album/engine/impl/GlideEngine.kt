/*
 * ImageEngine implementation backed by the Glide library.
 */
package com.zennoza.library_album.engine.impl

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zennoza.library_album.engine.ImageEngine

class GlideEngine : ImageEngine {
    override fun loadThumbnail(context: Context, resize: Int, imageView: ImageView, uri: Uri) {
        // Glide loads the uri scaled to a resize-by-resize square and centre-cropped, so the
        // thumbnail fills it without distortion.
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView)
    }
}
