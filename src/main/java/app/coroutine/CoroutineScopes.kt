/*
 * Creates a fresh coroutine scope on each call, on the main or IO dispatcher with its own
 * SupervisorJob, and adds the shared exceptionHandler when one is set.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {
    /**
     * Read on every call, so scopes created before it is set never get a handler.
     */
    var exceptionHandler: CoroutineExceptionHandler? = null

    fun getMainScope(): CoroutineScope {
        return if (exceptionHandler == null) {
            CoroutineScope(Dispatchers.Main + SupervisorJob())
        } else {
            CoroutineScope(Dispatchers.Main + SupervisorJob() + exceptionHandler!!)
        }
    }

    fun getBackgroundScope(): CoroutineScope {
        return if (exceptionHandler == null) {
            CoroutineScope(Dispatchers.IO + SupervisorJob())
        } else {
            CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler!!)
        }
    }
}
