package com.britevik.suppliers

import backend.http.HttpBackend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Test support: runs [block] while each request to the HTTP stand-in is answered by [answer], which gets the request and
 * the stand-in's own dispatcher (for what it hands on); the stand-in's dispatcher is put back afterwards.
 */
fun withStandInAnswers(answer: (RecordedRequest, Dispatcher) -> MockResponse, block: () -> Unit) {
    val server = HttpBackend::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as MockWebServer
    val given = server.dispatcher
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request, given)
    }
    try { block() } finally { server.dispatcher = given }
}
