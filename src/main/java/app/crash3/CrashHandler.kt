/*
 * Installs a process-wide handler for uncaught exceptions that reports each crash, with its thread
 * name, to EventCollector. It then passes the crash on to the handler that was installed before
 * it.
 */
package app.crash3

import com.prirator.frame.common.util.Logger2
import com.zennoza.frame.fmflog.log.EventCollector

class CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Read while install builds the instance, before the replacement is set, so it holds the
     * previous handler, or null if there was none.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        fun install() {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        }
    }


    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val threadName = thread.name
            EventCollector.collectCrashEvent(throwable, threadName)
        } catch (e: Exception) {
            Logger2.log("uncaughtException error: ${e.message}")
        } finally {
            // Runs even when reporting throws, so the earlier handler still receives the crash; if
            // there is none, nothing more happens.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
