/*
 * Describes a response carrying a code, typed data, a nullable message and a success flag.
 */
package app.result

interface Response2<out T> {
    val repCode: String
    val repData: T
    val repMsg: String?
    val success: Boolean
    fun isSuccessful(): Boolean
}
