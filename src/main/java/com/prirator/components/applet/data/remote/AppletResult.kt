/*
 * Holds either a success value or a caught throwable, and Failure's Nothing type fits any result
 * type.
 */
package com.prirator.components.applet.data.remote

// For network result wrapping.
 sealed class AppletResult<out T> {

    data class Success<out T>(val value: T) : AppletResult<T>()

    data class Failure(val throwable: Throwable) : AppletResult<Nothing>()
}
