/*
 * Seeds RequestCache with one request, then opens TestDataCacheRequestActivity and notes how many
 * rows its list reports. It then caches a second request from a background thread.
 */
package com.britevik.devtools

import androidx.recyclerview.widget.RecyclerView
import com.britevik.devtools.model.OpenTestDataCacheRequestMsg
import com.britevik.devtools.testmode.RequestCache
import com.britevik.devtools.testmode.TestDataCacheRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Dev tools -> cached test data requests: a request cached while the screen is open does not change the list under it. */
@RunWith(RobolectricTestRunner::class)
class TestDataCacheRequestActivityTest {
    @Test fun aRequestCachedWhileOpenLeavesTheShownListAlone() {
        // Cached before the screen opens, so the screen starts with one request already present.
        RequestCache.addMessage(OpenTestDataCacheRequestMsg().apply { requestUrl = "http://localhost/a" })
        val screen = Robolectric.buildActivity(TestDataCacheRequestActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_cache_request)
        val shown = list.adapter!!.itemCount
        // join() waits for the thread, so the second add has finished before the count is
        // compared.
        Thread { RequestCache.addMessage(OpenTestDataCacheRequestMsg().apply { requestUrl = "http://localhost/b" }) }.apply { start(); join() }
        // The adapter's count must equal the one taken before the background add.
        assertEquals(shown, list.adapter!!.itemCount)
    }
}
