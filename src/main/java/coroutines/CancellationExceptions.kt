/*
 * Builds CancellationException instances that carry a cause, set through initCause because this
 * exception's constructor takes only a message.
 */
package coroutines

import java.util.concurrent.CancellationException
import kotlin.SinceKotlin

@SinceKotlin("1.4")
private inline fun newCancellationException(message: String, cause: Throwable): CancellationException =
    CancellationException(message).also { it.initCause(cause) }

/**
 * With a null cause the message is also null, because cause?.toString() yields null.
 */
@SinceKotlin("1.4")
private inline fun cancellationExceptionOf(cause: Throwable?): CancellationException = 
    CancellationException(cause?.toString()).also { it.initCause(cause) }

@SinceKotlin("1.4")
internal fun checkApiVersion() {
}
