/*
 * Matches an exact SecurityException whose message contains "Permission Denial: starting Intent",
 * using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

class SecurityExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = SecurityException::class.java
    override var messages = listOf("Permission Denial: starting Intent")
    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
