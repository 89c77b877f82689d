/*
 * Collects a choose mode, a file limit and a GIF switch, then opens the system content picker
 * through a fragment that has no view of its own. forResult maps the choose mode to a MIME type: 1
 * is image, 2 is video, 3 is audio and anything else is all files. It copies the settings into a
 * SelectFragment and adds that fragment. The fragment starts the picker in onCreate and turns the
 * returned URIs into LocalMedia in onActivityResult. It then calls the listener once with onResult
 * or onCancel and removes itself.
 */
package com.britevik.future.mediaselector.basic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.britevik.future.mediaselector.MediaSelectorBuilder
import com.britevik.future.mediaselector.model.LocalMedia
import com.prirator.frame.common.util.FilePathResolver
import listener.MediaSelectListener
import java.io.File

/**
 * Selection settings of [MediaSelectorBuilder.chooseMode2]: how many files may be chosen and
 * whether GIFs count; [forResult] opens the system picker and hands the chosen files to a listener.
 */
class VideoSelectionBuilder(private val builder: MediaSelectorBuilder, private val chooseMode: Int) {

    private var maxSelectable = 1
    private var showGif = true

    fun maxSelectable(maxSelectable: Int): VideoSelectionBuilder = apply { this.maxSelectable = maxSelectable }

    fun showGif(showGif: Boolean): VideoSelectionBuilder = apply { this.showGif = showGif }

    fun forResult(listener: MediaSelectListener<LocalMedia>) {
        // The fragment's child manager is used before the activity's; when neither exists,
        // forResult returns without opening anything or calling the listener.
        val fragmentManager = builder.getFragment()?.childFragmentManager
            ?: (builder.getActivity() as? FragmentActivity)?.supportFragmentManager ?: return
        val request = SelectFragment()
        request.mimeType = when (chooseMode) {
            2 -> "video/*"
            3 -> "audio/*"
            1 -> "image/*"
            else -> "*/*"
        }
        request.maxSelectable = maxSelectable
        request.showGif = showGif
        request.listener = listener
        // Keeps this fragment instance, with its listener and settings, across a configuration
        // change while the picker is open.
        request.retainInstance = true
        fragmentManager.beginTransaction().add(request, SelectFragment.TAG).commitAllowingStateLoss()
    }

    /** Starts the picker and turns its result into [LocalMedia]; removes itself afterwards. */
    class SelectFragment : Fragment() {
        companion object {
            const val TAG = "future_media_selector"
            private const val REQUEST_SELECT = 0x3d1
        }

        var mimeType = "image/*"
        var maxSelectable = 1
        var showGif = true
        var listener: MediaSelectListener<LocalMedia>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A non-null state means the fragment is being restored, so the picker is not launched
            // again.
            if (savedInstanceState == null) {
                val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeType).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
                startActivityForResult(intent, REQUEST_SELECT)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_SELECT) return super.onActivityResult(requestCode, resultCode, data)
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            // Several picks arrive as clipData and a single pick as data; a result with neither
            // yields no URIs.
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data?.data?.let { uris.add(it) }
            }
            val context = context
            // A failed or empty pick, or a fragment no longer attached to a context, reports
            // onCancel.
            if (resultCode != Activity.RESULT_OK || uris.isEmpty() || context == null) {
                listener?.onCancel()
            } else {
                val result = ArrayList<LocalMedia>()
                for (uri in uris) {
                    val type = context.contentResolver.getType(uri)
                    if (!showGif && type == "image/gif") continue
                    // URIs whose real path cannot be resolved are skipped, as are GIFs when
                    // showGif is off; if every URI is skipped, onResult receives an empty list.
                    val path = FilePathResolver.resolveRealPath(context, uri) ?: continue
                    val file = File(path)
                    var name = file.name
                    // The provider's display name replaces the file name when the provider has
                    // one.
                    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
                    }
                    result.add(LocalMedia(path, name, type, file.length()))
                    // Stops at maxSelectable files even when the picker returned more; with
                    // maxSelectable at 0 or below, the first kept file still ends the loop.
                    if (result.size >= maxSelectable) break
                }
                listener?.onResult(result)
            }
            // The fragment removes itself on both the result path and the cancel path.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
