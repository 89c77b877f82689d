/*
 * Adapts an ExceptionInfo for CrashHandler: it handles the throwable and returns true only when
 * the info matches.
 */
package app.crash

class ExceptionHandler(val exceptionInfo: ExceptionInfo) {
    fun handle(e: Throwable): Boolean {
        if (exceptionInfo.matches(e)) {
            exceptionInfo.handle(e)
            return true
        }
        return false
    }
}
