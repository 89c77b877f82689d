/*
 * Matches a RuntimeException of exactly that class whose message contains any of the four listed
 * fragments, using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

class RuntimeExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = RuntimeException::class.java
    /**
     * Subclasses of RuntimeException never match, whatever their message.
     */
    override var messages =
        listOf(
            "Attempting to call JS function on a bad application bundle",
            "startPreview failed",
            "java.io.IOException: setPreviewTexture failed",
            "Fail to get camera info"
        )

    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
