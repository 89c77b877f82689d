/*
 * Adapts java.time.Duration values to the millisecond-based coroutine and flow APIs. Every wrapper
 * passes its Duration through one shared clamping helper, so negative or zero durations become 0
 * millis, sub-millisecond ones become 1, and ones too large for a Long become Long.MAX_VALUE
 * before the kotlinx call runs.
 */
package app.coroutine2

import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout

// Positive durations below one millisecond round up to 1; durations too long for a Long saturate.
private fun Duration.toMillisClamped(): Long =
    when {
        this <= Duration.ZERO -> 0L
        // Exactly one millisecond also lands here and gives 1, which matches what toMillis would
        // return.
        this <= ChronoUnit.MILLIS.duration -> 1L
        else -> { try { this.toMillis() } catch (_: ArithmeticException) { Long.MAX_VALUE } }
    }

@FlowPreview
fun <T> Flow<T>.timeout(timeout: Duration): Flow<T> =
    this.debounce(timeout.toMillisClamped())

/**
 * A clamped value of 0 makes delay return without suspending.
 */
suspend fun delayFor(duration: Duration) {
    delay(duration.toMillisClamped())
}

fun <R> SelectBuilder<R>.onTimeout(duration: Duration, block: suspend () -> R) {
    // This resolves to the library's Long-millis overload, because the argument is a Long. The
    // Duration parameter keeps this extension from calling itself.
    this.onTimeout(duration.toMillisClamped(), block)
}

@FlowPreview
fun <T> Flow<T>.sample(period: Duration): Flow<T> =
    this.sample(period.toMillisClamped())

/**
 * withTimeout throws TimeoutCancellationException once the clamped limit passes. The OrNull
 * variant below returns null instead.
 */
suspend fun <T> runWithTimeout(duration: Duration, block: suspend CoroutineScope.() -> T): T =
    withTimeout(duration.toMillisClamped(), block)

suspend fun <T> runWithTimeoutOrNull(duration: Duration, block: suspend CoroutineScope.() -> T): T? =
    withTimeoutOrNull(duration.toMillisClamped(), block)
