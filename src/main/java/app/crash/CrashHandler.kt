/*
 * Passes a throwable to the registered ExceptionHandler list in registration order and stops at
 * the first one that accepts it. install sends exceptions from coroutine scopes and the main
 * looper through this dispatch, and sets CrashHandler2 as the default uncaught exception handler
 * for threads.
 */
package app.crash

import android.os.Handler
import android.os.Looper

import app.coroutine.CoroutineScopes

import kotlinx.coroutines.CoroutineExceptionHandler

object CrashHandler {
    private val handlers: MutableList<ExceptionHandler> = mutableListOf()
    fun register(handler: ExceptionHandler) {
        handlers.add(handler)
    }

    fun dispatchException(e: Throwable): Boolean {
        for (handler in handlers) {
            val handled = handler.handle(e)
            if (handled) {
                return true
            }
        }
        return false
    }

    fun install() {
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler2())
        CoroutineScopes.exceptionHandler = CoroutineCrashHandler(CoroutineExceptionHandler)
        val handler = Handler(Looper.getMainLooper())
        // Posted so that Looper.loop is re-entered inside a main-thread message; when an exception
        // is handled, the loop restarts instead of ending the main thread.
        handler.post { loopMainLooperSafely() }
    }

    // Keeps the main looper running after exceptions that a registered handler accepts
    private fun loopMainLooperSafely() {
        while (true) {
            try {
                Looper.loop()
            } catch (e: Throwable) {
                e.printStackTrace()
                val handled = dispatchException(e)
                if (!handled) {
                    throw e
                }
            }
        }
    }
}
