/*
 * Times each phase of an OkHttp call by passing a per-call id and a phase constant to
 * NetworkTraceUtil, from call start through DNS, TCP and TLS connect, request and response headers
 * and bodies, up to the end or failure of the call. The factory builds a new listener for every
 * call, so the requestId field holds state for one call only, while the id counter is shared by
 * all instances. callStart must run first: it takes the id and binds it to the URL and Call that
 * NetworkTraceInterceptor later records against. callEnd, callFailed and connectFailed each record
 * their event and then call reportAndRemove for that id. Every callback calls super first and
 * records nothing when ApmConfig.networkEnabled is false.
 */
package com.prirator.frame.apm.net

import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.net.NetworkTraceBean
import com.prirator.frame.apm.util.ApmUtil
import com.prirator.frame.apm.util.NetworkTraceUtil
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicInteger

class NetworkTraceEventListener : EventListener() {
    /**
     * Written only by callStart; if tracing was off at that moment it stays null, and any later
     * callbacks pass null as the id.
     */
    private var requestId: String? = null

    companion object {

        private val TAG = NetworkTraceEventListener::class.java.simpleName
        /**
         * Shared by every listener instance, so ids are unique within the process: the first
         * traced call gets "0" and the third gets "2".
         */
        private val requestCounter = AtomicInteger(0)

        @JvmStatic
        fun factory(): EventListener.Factory {
            // The call argument is unused; a fresh instance per call keeps one call's requestId
            // from overwriting another's.
            return EventListener.Factory { call ->
                NetworkTraceEventListener()
            }
        }
    }

    /**
     * Terminal callback for a call that completed; like the other two terminal callbacks, it
     * records its own event before calling reportAndRemove with the same id.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        // The flag is read again in each callback, so turning it off in the middle of a call drops
        // the remaining phases, including the report below.
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "callEnd")
        val instance = NetworkTraceUtil

        instance.recordEvent(requestId, NetworkTraceBean.CALL_END)

        instance.reportAndRemove(requestId)
    }

    /**
     * Terminal callback for a call that ended with an IOException; only the CALL_FAILED event is
     * recorded, not the exception itself.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "callFailed")
        val instance = NetworkTraceUtil

        instance.recordEvent(requestId, NetworkTraceBean.CALL_FAILED)

        instance.reportAndRemove(requestId)
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        if (!ApmConfig.networkEnabled) {
            return
        }

        // An id is taken only when tracing is on, so calls that start while it is off use up no
        // number.
        requestId = requestCounter.getAndIncrement().toString() + ""
        ApmUtil.logNet(TAG, "callStart，requestId = " + requestId + " , url = " + call.request().url)
        val instance = NetworkTraceUtil

        instance.recordEvent(requestId, NetworkTraceBean.CALL_START)
        // Ties this id to the call that NetworkTraceInterceptor uses as its key in
        // recordEventByUrl.
        instance.bindUrl(requestId,call.request().url.toString(), call)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "connectEnd")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.CONNECT_END)
    }

    /**
     * Reports and removes the id as soon as one connection attempt fails, without waiting for
     * callFailed.
     */
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "connectFailed")
        val instance = NetworkTraceUtil

        instance.recordEvent(requestId, NetworkTraceBean.CONNECT_FAILED)

        instance.reportAndRemove(requestId)
    }

    /**
     * OkHttp does not fire this when it reuses a pooled connection, so such calls have no DNS or
     * connect events.
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "connectStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.CONNECT_START)
    }

    /**
     * Fires only when a lookup actually happens; the resolved addresses are not recorded.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "dnsEnd")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.DNS_END)
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "dnsStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.DNS_START)
    }

    /**
     * byteCount is ignored; NetworkTraceInterceptor records the request size separately.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)

        if (!ApmConfig.networkEnabled) {
            return
        }

        ApmUtil.logNet(TAG, "requestBodyEnd")
        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.REQUEST_BODY_END)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)

        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "requestBodyStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.REQUEST_BODY_START)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "requestHeadersEnd")

        val instance = NetworkTraceUtil
        instance.recordEvent(requestId, NetworkTraceBean.REQUEST_HEADERS_END)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)

        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "requestHeadersStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.REQUEST_HEADERS_START)
    }

    /**
     * byteCount is ignored here as well; the response size comes from NetworkTraceInterceptor.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "responseBodyEnd")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.RESPONSE_BODY_END)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "responseBodyStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.RESPONSE_BODY_START)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        if (!ApmConfig.networkEnabled) {
            return
        }
        // Logs the ResponseBody object, not its content, so this line does not consume the body.
        ApmUtil.logNet(TAG, "responseHeadersEnd,response = ${response.body}}")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.RESPONSE_HEADERS_END)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "responseHeadersStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.RESPONSE_HEADERS_START)
    }

    /**
     * The handshake may be null and is unused, so a null value changes nothing.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "secureConnectEnd")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.SECURE_CONNECT_END)
    }

    /**
     * Fired only for HTTPS connections; plain HTTP calls have no TLS events.
     */
    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        if (!ApmConfig.networkEnabled) {
            return
        }
        ApmUtil.logNet(TAG, "secureConnectStart")

        NetworkTraceUtil.recordEvent(requestId, NetworkTraceBean.SECURE_CONNECT_START)
    }

}
