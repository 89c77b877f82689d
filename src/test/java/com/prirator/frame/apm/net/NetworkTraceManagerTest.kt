/*
 * Runs a real OkHttp call against a local MockWebServer, through a client assembled from
 * NetworkConfig's event listener factory and network interceptors. NetworkTraceManager is enabled
 * before each test, and an ApmManager listener collects every net report. Teardown disables
 * tracing and clears the listener before shutting the server down, so no report lands in a later
 * test's list.
 */
package com.prirator.frame.apm.net

import com.prirator.frame.apm.ApmListener
import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.model.net.FMFNetInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Network tracing in a client built from NetworkConfig: each call is reported with its own answer. */
@RunWith(RobolectricTestRunner::class)
class NetworkTraceManagerTest {
    private val server = MockWebServer()
    private val reports = mutableListOf<FMFNetInfo?>()

    @Before fun start() {
        server.start()
        NetworkTraceManager.enable()
        ApmManager.eventsListener = object : ApmListener {
            override fun onNetInfo(info: FMFNetInfo?) { reports += info }
        }
    }

    @After fun stop() {
        NetworkTraceManager.disable()
        ApmManager.eventsListener = null
        server.shutdown()
    }

    private fun get(path: String) {
        val builder = OkHttpClient.Builder().eventListenerFactory(NetworkConfig.getInstance().eventListenerFactory)
        NetworkConfig.getInstance().networkInterceptors.forEach { builder.addNetworkInterceptor(it) }
        // use closes the response after its body has been read in full, so the call has ended when
        // get returns and reports is read only afterwards.
        builder.build().newCall(Request.Builder().url(server.url(path)).build()).execute().use { it.body!!.string() }
    }

    @Test fun aRedirectedCallReportsTheAnswerItEndsWith() {
        server.enqueue(MockResponse().setResponseCode(302).addHeader("Location", "/b"))
        server.enqueue(MockResponse().setBody("final"))
        get("/a")
        // single() fails on zero reports or on two, so a separate report for the 302 hop would
        // fail the test just as a missing report would.
        assertEquals("final", reports.single()?.responseContent)
    }
}
