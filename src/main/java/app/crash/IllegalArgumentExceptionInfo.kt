/*
 * Matches an exact IllegalArgumentException whose message contains either of the two listed
 * fragments, using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

class IllegalArgumentExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = IllegalArgumentException::class.java
    override var messages =
        listOf("Can only download HTTP/HTTPS URIs", "Can not handle uri::")

    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
