package com.britevik.suppliers

import android.os.Looper
import com.zennoza.tm.tminner.mtcore.BizRxBus
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Test support: waits for what the app does on other threads (the stand-ins' answers, the IM link, the SDK's notices)
 * without a fixed time, as a slow machine needs it. Each try runs what the main looper holds, moves its clock a frame
 * (for what lays out or animates on a frame) and sleeps briefly, until done() holds or the budget of real time ends.
 * Returns whether done() held (asked once a try), with the main looper idled once more.
 */
fun waitUntil(millis: Long = 20_000, done: () -> Boolean): Boolean {
    val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis)
    var held = done()
    while (!held && System.nanoTime() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        held = done()
    }
    shadowOf(Looper.getMainLooper()).idle()
    return held
}

/**
 * A fresh BizRxBus, as a new process has it, for a test class with several tests: the bus is process-wide, and its
 * hand-over to the main looper is stranded for good when Robolectric empties the looper between two tests.
 */
fun resetBizRxBus() = BizRxBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
