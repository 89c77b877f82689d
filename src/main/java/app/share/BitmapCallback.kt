/*
 * Receives a loaded Bitmap, which may be null.
 */
package app.share

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}
