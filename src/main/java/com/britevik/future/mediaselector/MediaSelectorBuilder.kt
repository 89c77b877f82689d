/*
 * Entry point of a fluent media-selection setup. It holds the launching Activity and, optionally,
 * a Fragment through soft references. Each selector method hands this builder to a new
 * sub-builder, which can read the host back through getActivity and getFragment. The companion
 * also packs and unpacks the chosen LocalMedia list in an Intent under one shared extra key, so
 * buildResultIntent and getResultMedia must keep using the same key.
 */
package com.britevik.future.mediaselector

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.britevik.future.mediaselector.basic.AudioSelectionBuilder
import com.britevik.future.mediaselector.basic.ChooseModeSelectionBuilder
import com.britevik.future.mediaselector.basic.ImageSelectionBuilder
import com.britevik.future.mediaselector.basic.MimeTypeSelectionBuilder
import com.britevik.future.mediaselector.basic.VideoSelectionBuilder
import com.britevik.future.mediaselector.model.LocalMedia

import java.lang.ref.SoftReference
import java.util.ArrayList

import kotlin.jvm.JvmStatic

class MediaSelectorBuilder private constructor(activity: Activity?, fragment: Fragment? = null) {

    companion object Factory {

        fun fromAppCompatActivity(activity: AppCompatActivity?): MediaSelectorBuilder {
            return MediaSelectorBuilder(activity)
        }

        fun fromFragmentActivity(activity: FragmentActivity?): MediaSelectorBuilder {
            return MediaSelectorBuilder(activity)
        }

        fun fromFragment(fragment: Fragment): MediaSelectorBuilder {
            return MediaSelectorBuilder(fragment)
        }

        fun fromContext(context: Context?): MediaSelectorBuilder {
            // A context that is not an Activity yields a builder whose activity is null.
            return MediaSelectorBuilder(context as? Activity)
        }

        fun getResultMedia(intent: Intent?): ArrayList<LocalMedia> {
            // Returns an empty list when the intent or the extra is missing, never null.
            return intent?.getParcelableArrayListExtra<LocalMedia>("extra_result_media") ?: arrayListOf()
        }

        @JvmStatic
        fun buildResultIntent(data: ArrayList<LocalMedia>?): Intent {
            return Intent().putParcelableArrayListExtra("extra_result_media", data)
        }

    }

    /**
     * Soft references let the host be collected, so getActivity and getFragment may later return
     * null and callers must check.
     */
    private val activityRef: SoftReference<Activity?> = SoftReference(activity)
    private val fragmentRef: SoftReference<Fragment?>? = SoftReference(fragment)

    /**
     * The activity is taken from fragment.activity, which is null if the fragment is not attached
     * at build time.
     */
    private constructor(fragment: Fragment) : this(fragment.activity, fragment)

    fun getActivity() = activityRef.get()

    fun getFragment() = fragmentRef?.get()

    fun mimeType(selectMimeType: Int): MimeTypeSelectionBuilder {
        return MimeTypeSelectionBuilder(this, selectMimeType)
    }

    /**
     * Despite its name, this returns an ImageSelectionBuilder; chooseModeSelector is the method
     * that returns a ChooseModeSelectionBuilder.
     */
    fun chooseMode(chooseMode: Int): ImageSelectionBuilder {
        return ImageSelectionBuilder(this, chooseMode)
    }

    fun chooseMode2(chooseMode: Int): VideoSelectionBuilder {
        return VideoSelectionBuilder(this, chooseMode)
    }

    /**
     * Despite its name, this returns an AudioSelectionBuilder.
     */
    fun imageSelector(): AudioSelectionBuilder {
        return AudioSelectionBuilder(this)
    }

    fun chooseModeSelector(chooseMode: Int): ChooseModeSelectionBuilder {
        return ChooseModeSelectionBuilder(this, chooseMode)
    }

}
