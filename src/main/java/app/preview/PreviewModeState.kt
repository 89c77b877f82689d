/*
 * Holds a process-wide preview flag in memory, mirrored through SharedPrefsUtil under one key; it
 * reads false until loadPreviewMode runs.
 */
package app.preview

import android.content.Context
import com.britevik.devtools.util.SharedPrefsUtil

object PreviewModeState {
    private var previewMode: Boolean = false

    fun loadPreviewMode(context: Context?): Boolean {
        previewMode = SharedPrefsUtil.get(context, "sp_key_preview_mode", false)
        return previewMode
    }

    fun isPreviewMode(): Boolean = previewMode

    fun savePreviewMode(context: Context?, isPreview: Boolean) {
        SharedPrefsUtil.put(context, "sp_key_preview_mode", isPreview)
        previewMode = isPreview
    }

    /**
     * Updates memory only, so the stored value stays unchanged.
     */
    fun setPreviewMode(value: Boolean) {
        previewMode = value
    }
}
