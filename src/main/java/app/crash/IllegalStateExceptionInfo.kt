/*
 * Matches an exact IllegalStateException whose message contains any of the eight listed fragments,
 * using ExceptionInfoHelper's default matching and handling.
 */
package app.crash

class IllegalStateExceptionInfo : ExceptionInfo {
    override var exceptionClass: Class<out Throwable> = IllegalStateException::class.java
    /**
     * Each entry is a substring test, so extra text around it in the message still matches.
     */
    override var messages =
        listOf(
            "focus search returned a view that wasn't able to take focus!",
            "Camera is not ready.",
            "Can not perform this action after onSaveInstanceState",
            "Fragment already added",
            "FragmentManager has been destroyed",
            "not associated with a fragment manager.",
            "window count is over max!",
            "Receiver not registered:"
        )

    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
