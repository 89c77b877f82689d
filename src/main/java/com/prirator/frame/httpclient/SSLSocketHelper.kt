/*
 * Builds TLS objects backed by the platform's defaults. The trust manager comes from the default
 * TrustManagerFactory with a null KeyStore, which loads the system's trusted certificate set. The
 * socket factory wraps that trust manager in a fresh SSLContext. sSLSocketFactory and
 * x509TrustManager are computed getters, so each read builds new instances, and the socket
 * factory's trust manager is not the object a caller gets from x509TrustManager.
 */
package com.prirator.frame.httpclient

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLSocketHelper {
    @JvmStatic
    val sSLSocketFactory: SSLSocketFactory?
        get() {
            // Stays null when context creation or init throws; the exception is only printed, so
            // callers must handle a null factory.
            var ssfFactory: SSLSocketFactory? = null
            try {
                val sSLContext = SSLContext.getInstance("SSL")
                sSLContext.init(null, trustManager, SecureRandom())
                ssfFactory = sSLContext.socketFactory
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ssfFactory
        }

    private val trustManager: Array<TrustManager>
        get() = arrayOf(x509TrustManager)

    // 使用系统默认的主机名校验
    @JvmStatic
    val hostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    // 使用系统默认的证书校验
    @JvmStatic
    val x509TrustManager: X509TrustManager
        get() {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            // first() throws NoSuchElementException if the factory yields no X509TrustManager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }
}
