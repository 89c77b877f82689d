/*
 * Callback interface that receives the ImageView of a dialog's content image.
 */
package com.britevik.future.dialog.model.common

import android.widget.ImageView

interface DialogContentImageLoadListener {
    fun onLoad(imageView: ImageView)
}
