/*
 * Converts between kotlin.time.Duration and java.time.Duration in both directions; the file-level
 * Suppress lets it use the internal InlineOnly annotation. Both functions are private.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package time.duration

import java.time.Duration
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.InlineOnly
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

/**
 * 将Kotlin的Duration对象转换为Java 8的Duration对象
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
private inline fun kotlin.time.Duration.toJavaDuration(): Duration {
    // toComponents yields whole seconds and an Int nanosecond remainder, which ofSeconds takes as
    // a Long.
    return toComponents { seconds, nanoseconds -> Duration.ofSeconds(seconds, nanoseconds.toLong()) }
}

/**
 * 将Java 8的Duration对象转换为Kotlin的Duration对象
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
private inline fun Duration.toRawDuration(): kotlin.time.Duration {
    // Java keeps nano in 0..999,999,999 on top of seconds, so -0.5 s arrives as -1 s plus
    // 500,000,000 ns, and the sum restores -0.5 s.
    return seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
}
