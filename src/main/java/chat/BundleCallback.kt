/*
 * Callback that receives either a Bundle result or a Throwable error.
 */
package chat

import android.os.Bundle

interface BundleCallback {
    fun onResult(result: Bundle)
    fun onError(throwable: Throwable)
}
