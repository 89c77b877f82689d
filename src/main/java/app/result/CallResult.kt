/*
 * Holds a call's outcome: either a value of T or the Throwable it failed with.
 */
package app.result

sealed class CallResult<out T> {
    data class Success<T>(val value: T) : CallResult<T>()
    data class Failure(val throwable: Throwable) : CallResult<Nothing>()
}
