/*
 * The default method means implementers need no code of their own: each listener in
 * MicWebManager.listeners receives the same activity, codes and possibly null data, in that
 * collection's iteration order.
 */
package jsbridge

import android.app.Activity
import android.content.Intent
import com.prirator.britevik.webview.jsbridge.MicWebManager

/**
 * onActivityResult事件会被分发给所有[ActivityResultListener]
 */
interface ActivityResultDispatcher {
    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in MicWebManager.listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data)
        }
    }
}
