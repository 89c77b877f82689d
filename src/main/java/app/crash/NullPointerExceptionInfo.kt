/*
 * Matches an exact NullPointerException whose message contains "null cannot be cast to non-null
 * type", using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

class NullPointerExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = NullPointerException::class.java
    override var messages = listOf("null cannot be cast to non-null type")

    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
