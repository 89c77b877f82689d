/*
 * Builder for one album picker run: each setter writes into a SelectionSpec and returns this
 * builder for chaining, and forResult starts AlbumActivity for a result. The start intent carries
 * no extras, so the settings live only in the shared SelectionSpec instance.
 */
package com.zennoza.library_album

import album.OnCheckedListener
import album.OnSelectedListener
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zennoza.library_album.engine.ImageEngine
import com.zennoza.library_album.internal.entity.SelectionSpec
import com.zennoza.library_album.ui.AlbumActivity

/** Sets up one album picker; forResult opens it. */
class SelectionCreator internal constructor(
    private val activity: Activity?,
    private val fragment: Fragment?,
    mimeTypes: Set<MimeType>
) {
    /**
     * getCleanInstance replaces the shared instance, so a creator made later takes over what
     * getInstance returns.
     */
    private val spec = SelectionSpec.getCleanInstance().also { it.mimeTypeSet = mimeTypes }

    fun countable(countable: Boolean) = apply { spec.countable = countable }
    fun capture(enable: Boolean) = apply { spec.capture = enable }
    fun maxSelectable(maxSelectable: Int) = apply { spec.maxSelectable = maxSelectable }
    fun gridExpectedSize(size: Int) = apply { spec.gridExpectedSize = size }
    fun restrictOrientation(orientation: Int) = apply { spec.orientation = orientation }
    fun thumbnailScale(scale: Float) = apply { spec.thumbnailScale = scale }
    fun imageEngine(imageEngine: ImageEngine) = apply { spec.imageEngine = imageEngine }
    fun originalEnable(enable: Boolean) = apply { spec.originalable = enable }
    fun showPreview(show: Boolean) = apply { spec.showPreview = show }
    fun bottomButtonStyle(style: SelectionSpec.BottomButtonStyle) = apply { spec.bottomButtonStyle = style }
    fun setOnSelectedListener(listener: OnSelectedListener?) = apply { spec.onSelectedListener = listener }
    fun setOnCheckedListener(listener: OnCheckedListener?) = apply { spec.onCheckedListener = listener }

    fun forResult(requestCode: Int) {
        // Without an activity, whether passed directly or reached through an attached fragment,
        // forResult returns without starting anything.
        val context = activity ?: fragment?.activity ?: return
        val intent = Intent(context, AlbumActivity::class.java)
        // With a fragment the result goes to the fragment's onActivityResult, otherwise to the
        // activity's.
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else context.startActivityForResult(intent, requestCode)
    }
}
