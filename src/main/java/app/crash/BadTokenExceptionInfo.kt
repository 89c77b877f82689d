/*
 * Matches an exact WindowManager.BadTokenException whose message contains "Unable to add window",
 * using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

import android.view.WindowManager

class BadTokenExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = WindowManager.BadTokenException::class.java
    override var messages = listOf("Unable to add window")
    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
