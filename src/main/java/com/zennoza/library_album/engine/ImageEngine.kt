/*
 * Loader contract: put the image at uri into imageView, sized by resize.
 */
package com.zennoza.library_album.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/** Loads the album's thumbnails. */
interface ImageEngine {
    fun loadThumbnail(context: Context, resize: Int, imageView: ImageView, uri: Uri)
}
