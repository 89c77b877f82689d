/*
 * A single callback for activity results; callers may omit data, which then defaults to null.
 */
package jsbridge

import android.app.Activity
import android.content.Intent

/**
 * Activity结果监听
 */
interface ActivityResultListener {
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent? = null)
}
