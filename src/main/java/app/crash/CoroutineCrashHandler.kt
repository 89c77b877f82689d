/*
 * Coroutine exception handler that prints the stack trace and offers the exception to
 * CrashHandler's registered handlers; if none accepts it, the exception is thrown again.
 */
package app.crash

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineCrashHandler( key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        val handled = CrashHandler.dispatchException(exception)
        if (!handled) {
            throw exception
        }
    }
}
