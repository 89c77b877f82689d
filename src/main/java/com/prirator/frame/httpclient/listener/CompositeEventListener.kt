/*
 * Forwards each OkHttp call event to a list of EventListener instances, in list order. create
 * builds that list: it always adds a DnsCacheInvalidateEventListener, and adds an
 * FMFNetworkQualityEventListener when the network-quality config is present and enabled. When
 * nothing else was added, create returns the lone listener itself. Only the events overridden here
 * are forwarded; any other EventListener callback keeps the base class's empty behaviour and
 * reaches none of the wrapped listeners.
 */
package com.prirator.frame.httpclient.listener

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * 合并监听器
 */
internal class CompositeEventListener(private val listeners: List<EventListener>) :
    EventListener() {

    /**
     * Both wrapped listeners keep timing state in plain fields, so each call of create builds new
     * instances rather than reusing ones from an earlier call.
     */
    companion object {
        /** 只有一个监听器时直接返回它，否则合并 */
        fun create(): EventListener {
            // The DNS listener comes first, so for every forwarded event it runs before the
            // quality listener.
            val result = mutableListOf<EventListener>(
                DnsCacheInvalidateEventListener()
            )

            // A missing config counts the same as a disabled one.
            val networkQualityConfig = FMFHttpClientConfigHelper.getClientInitBuilder().getNetworkQualityConfig()
            if (networkQualityConfig != null && networkQualityConfig.enabled) {
                result.add(FMFNetworkQualityEventListener())
            }

            // With the quality listener off, the list holds one entry and single() returns it
            // unwrapped; with it on, the size is 2 and the composite wraps both.
            return if (result.size == 1) {
                result.single()
            } else {
                CompositeEventListener(result)
            }
        }
    }

    /**
     * Each override below loops over listeners with the same arguments; none changes, filters or
     * reorders the event.
     */
    override fun callEnd(call: Call) {
        listeners.forEach {
            it.callEnd(call)
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        listeners.forEach {
            it.callFailed(call, ioe)
        }
    }

    override fun callStart(call: Call) {
        listeners.forEach {
            it.callStart(call)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        listeners.forEach {
            it.connectEnd(call, inetSocketAddress, proxy, protocol)
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        listeners.forEach {
            it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }
    }

    /**
     * connectStart is forwarded before connectEnd or connectFailed in the order OkHttp reports
     * them, which DnsCacheInvalidateEventListener relies on to time a connect attempt.
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        listeners.forEach {
            it.connectStart(call, inetSocketAddress, proxy)
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        listeners.forEach {
            it.connectionAcquired(call, connection)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        listeners.forEach {
            it.connectionReleased(call, connection)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        listeners.forEach {
            it.dnsEnd(call, domainName, inetAddressList)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        listeners.forEach {
            it.dnsStart(call, domainName)
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        listeners.forEach {
            it.requestBodyEnd(call, byteCount)
        }
    }

    override fun requestBodyStart(call: Call) {
        listeners.forEach {
            it.requestBodyStart(call)
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        listeners.forEach {
            it.requestHeadersEnd(call, request)
        }
    }

    override fun requestHeadersStart(call: Call) {
        listeners.forEach {
            it.requestHeadersStart(call)
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        listeners.forEach {
            it.responseBodyEnd(call, byteCount)
        }
    }

    override fun responseBodyStart(call: Call) {
        listeners.forEach {
            it.responseBodyStart(call)
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        listeners.forEach {
            it.responseHeadersEnd(call, response)
        }
    }

    override fun responseHeadersStart(call: Call) {
        listeners.forEach {
            it.responseHeadersStart(call)
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        listeners.forEach {
            it.secureConnectEnd(call, handshake)
        }
    }

    override fun secureConnectStart(call: Call) {
        listeners.forEach {
            it.secureConnectStart(call)
        }
    }
}
