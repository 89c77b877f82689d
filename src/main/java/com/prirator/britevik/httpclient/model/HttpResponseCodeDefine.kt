package com.prirator.britevik.httpclient.model

/**
 * The codes of the server's response "code" field that the client acts on, and the local codes
 * it reports for a missing answer or a failed connection. toString gives the code as the server
 * writes it.
 */
enum class HttpResponseCodeDefine(val code: Int) {
    SC_OK(0),
    COOKIE_OVERTIME(98),
    ACCOUNT_LOCK(97),
    ACCOUNT_KICK_OUT(96),
    ACCOUNT_ERROR(95),
    ACCOUNT_UNBIND(94),
    ACCOUNT_SERVER_PAUSE(93),
    BUSINESS_OFFLINE(92),
    UNKNOWN(-1),
    ERROR_NO_CONTENT(-2),
    ERROR_REQUEST_TIMEOUT(-3),
    ERROR_UNKNOWN_HOST(-4),
    ERROR_SSL_HANDSHAKE(-5),
    ERROR_CONNECT(-6);

    override fun toString(): String = code.toString()

    companion object {
        @JvmStatic
        fun getValue(define: HttpResponseCodeDefine): String = define.toString()
    }
}
