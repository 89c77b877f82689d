/*
 * Builds a Retrofit service on a client from FMFHttpClientConfigHelper.ClientBuilder aimed at a
 * MockWebServer. Each call then runs through FMFHttpClientExecutor with the MOSHI executor type
 * and a Recorder callback. The Recorder turns each callback into a string, in the order the
 * executor calls them, so one assertion checks both which callbacks fired and their order. Three
 * answers are covered: a parsed 200 body, a 500 status and a body that is not JSON.
 */
package com.prirator.frame.httpclient

import com.britevik.pay.module.PayResultRsp
import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.frame.httpclient.module.FMFExecutorType
import okhttp3.Headers
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The framework's HTTP client: a Retrofit client from ClientBuilder, answers parsed by the Moshi executor. */
@RunWith(RobolectricTestRunner::class)
class FMFHttpClientTest {
    interface PayApi {
        @GET("pay/result")
        fun result(@Query("id") id: String): Call<ResponseBody>
    }

    /** Records what the executor hands back, as the app's ResponseCallback subclasses do. */
    class Recorder : FMFResponseCallback<PayResultRsp>() {
        /**
         * Holds one entry per callback that fired; headers are logged only when X-Trace is
         * present, so the error tests, which send no X-Trace, expect no headers entry.
         */
        val events = mutableListOf<String>()
        var result: PayResultRsp? = null
        override fun onSuccess(rspObj: PayResultRsp?) { result = rspObj; events += "success" }
        override fun onFailure(errorCode: String, errorMsg: String?) { events += "failure $errorCode" }
        override fun onNetworkError(errorCode: Int, throwable: Throwable) { events += "network $errorCode" }
        override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {}
        override fun onDownLoading(downloadedBytes: Long, totalBytes: Long) {}
        override fun onGetRspHeader(headers: Headers?) { if (headers?.get("X-Trace") != null) events += "headers" }
    }

    private val server = MockWebServer()
    private lateinit var api: PayApi

    @Before fun start() {
        server.start()
        // setRequestHost takes the server's root URL, which ends in a slash, and PayApi's relative
        // path resolves under it, so id 7 is requested as /pay/result?id=7.
        api = FMFHttpClientConfigHelper.ClientBuilder().setRequestHost(server.url("/").toString())
            .buildClient().create(PayApi::class.java)
    }

    @After fun stop() = server.shutdown()

    private fun call(response: MockResponse): Recorder {
        server.enqueue(response)
        // The tests read events straight after this, with no wait, so every callback must have run
        // before executeAndSyncHandleData returns.
        return Recorder().also { FMFHttpClientExecutor.executeAndSyncHandleData(api.result("7"), it, FMFExecutorType.MOSHI) }
    }

    @Test fun requestReachesServerAndAnswerIsParsed() {
        val rec = call(MockResponse().addHeader("X-Trace", "1").setBody("""{"code":"200","message":"done","content":"paid"}"""))
        assertEquals("/pay/result?id=7", server.takeRequest().path)
        // headers comes before success, so the executor must hand over the response headers before
        // the parsed body.
        assertEquals(listOf("headers", "success"), rec.events)
        assertEquals("paid", rec.result!!.content)
        assertEquals("200", rec.result!!.code)
    }

    @Test fun errorStatusIsANetworkErrorWithItsCode() {
        // A 500 reaches onNetworkError with the HTTP status as its code, not onFailure, even
        // though the body {} is valid JSON.
        assertEquals(listOf("network 500"), call(MockResponse().setResponseCode(500).setBody("{}")).events)
    }

    @Test fun bodyThatNoParserReadsIsAFailure() {
        // A 200 whose body no parser reads goes to onFailure with code -1, and no network error is
        // reported for it.
        assertEquals(listOf("failure -1"), call(MockResponse().setBody("<html>not json</html>")).events)
    }
}
