package app.log

/**
 * All fields are strings, including the thread id and line number.
 */
data class CallMethodInfo(
    val threadName: String,
    val threadId: String,
    val callClassThreadName: String,
    val callLineNumber: String,
)
