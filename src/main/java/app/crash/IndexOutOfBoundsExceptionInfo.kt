/*
 * Matches an exact IndexOutOfBoundsException whose message contains "Inconsistency detected.",
 * using ExceptionInfoHelper's defaults; subclasses such as ArrayIndexOutOfBoundsException do not
 * match.
 */
package app.crash

class IndexOutOfBoundsExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = IndexOutOfBoundsException::class.java
    override var messages = listOf("Inconsistency detected.")
    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
