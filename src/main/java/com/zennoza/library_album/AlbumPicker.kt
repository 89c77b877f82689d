package com.zennoza.library_album

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Entry to the album picker: from(...).choose(...) sets it up, the caller reads the chosen media
 * from the result intent with obtainResult and obtainPathResult.
 */
class AlbumPicker private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(activity, fragment, mimeTypes)

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): SelectionCreator = choose(mimeTypes)

    companion object {
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"
        /** 1: images only, 2: videos only, 3: both. */
        const val EXTRA_RESULT_SELECTION_TYPE = "extra_result_selection_type"

        @JvmStatic
        fun from(activity: Activity?): AlbumPicker = AlbumPicker(activity, null)

        @JvmStatic
        fun from(fragment: Fragment): AlbumPicker = AlbumPicker(null, fragment)

        @JvmStatic
        fun obtainResult(data: Intent): List<Uri> =
            data.getParcelableArrayListExtra<Uri>(EXTRA_RESULT_SELECTION) ?: emptyList()

        @JvmStatic
        fun obtainPathResult(data: Intent): List<String> =
            data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH) ?: emptyList()
    }
}
