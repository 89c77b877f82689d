package com.britevik.suppliers

import android.os.Looper
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.http.RequestCenter
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.zennoza.tm.tminner.mtcore.BizRxBus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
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
 * Waits until the requests that the app's screens started are answered: none is queued or running on the HTTP clients of
 * the request centers (RequestCenter's, and the components' one, which asks for the phone's IP) and the main looper holds
 * no answer to hand on. A call still running when the test ends runs its interceptors while Robolectric makes the next
 * test's Application, fails there, and its failure toast breaks that test's set-up.
 */
fun waitForAnswers() = waitUntil {
    val client = BaseRequestCenter::class.java.getDeclaredField("client").apply { isAccessible = true }
    listOf(RequestCenter, ComponentsRequestCenter).all { center ->
        val calls = ((client.get(center) as Retrofit?)?.callFactory() as OkHttpClient?)?.dispatcher
        calls == null || calls.runningCallsCount() + calls.queuedCallsCount() == 0
    } && shadowOf(Looper.getMainLooper()).isIdle
}

/**
 * A fresh BizRxBus, as a new process has it, for a test class with several tests: the bus is process-wide, and its
 * hand-over to the main looper is stranded for good when Robolectric empties the looper between two tests.
 */
fun resetBizRxBus() = BizRxBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
