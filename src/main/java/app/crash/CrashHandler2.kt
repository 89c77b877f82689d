/*
 * Catches uncaught exceptions process-wide by installing itself as the default handler when
 * constructed, while keeping the previous default. A crash on a non-main thread goes first to
 * CrashHandler.dispatchException, and a true result ends handling. Anything else goes to the
 * previous handler, or kills the process if there was none. install() creates the instance once.
 */
package app.crash

import android.os.Looper
import android.os.Process

/**
 * app异常处理
 */
class CrashHandler2 : Thread.UncaughtExceptionHandler {
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(t: Thread, throwable: Throwable) {
        try {
            if (!isMainThread() && CrashHandler.dispatchException(throwable)) {
                return
            }
            if (previousHandler != null) {
                previousHandler?.uncaughtException(t, throwable)
            } else {
                killProcess()
            }
        } catch (e: Exception) {
        }
    }

    private fun killProcess() {
        try {
            Process.killProcess(Process.myPid())
            System.exit(10)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        } catch (ignore: Exception) {
            // ignore it
        }
    }



    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    init {
        // Read before replacing, so previousHandler never refers to this instance and chaining
        // cannot loop back into itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    companion object {
        var instance: CrashHandler2? = null

        @Synchronized
        fun install() {
            if (instance == null) {
                instance = CrashHandler2()
            }
        }
    }
}
