/*
 * Wraps an OkHttp Cookie for Java serialization. Because the cookie field is transient,
 * writeObject stores the cookie's nine properties by hand, and readObject reads them back in the
 * same order and rebuilds the Cookie with a Cookie.Builder. On a deserialized instance the cookie
 * is set by readObject, and cookies returns it.
 */
package com.prirator.frame.httpclient.cookie

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import okhttp3.Cookie

/**
 * A cookie in the Java serialization form of the old cookie store (read back from its hex
 * entries). The fields are written one by one, in this order.
 */
class SerializableOkHttpCookies(@Transient private var cookie: Cookie) : Serializable {

    val cookies: Cookie
        get() = cookie

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        // Any change to this order must be made in readObject too, or stored entries read into the
        // wrong fields.
        out.writeObject(cookie.name)
        out.writeObject(cookie.value)
        out.writeLong(cookie.expiresAt)
        out.writeObject(cookie.domain)
        out.writeObject(cookie.path)
        out.writeBoolean(cookie.secure)
        out.writeBoolean(cookie.httpOnly)
        out.writeBoolean(cookie.hostOnly)
        out.writeBoolean(cookie.persistent)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(input: ObjectInputStream) {
        val builder = Cookie.Builder()
            .name(input.readObject() as String)
            .value(input.readObject() as String)
        val expiresAt = input.readLong()
        val domain = input.readObject() as String
        val path = input.readObject() as String
        val secure = input.readBoolean()
        val httpOnly = input.readBoolean()
        val hostOnly = input.readBoolean()
        val persistent = input.readBoolean()
        // Expiry is kept only for a persistent cookie, as in FMFCookieData.toCookie.
        if (persistent) builder.expiresAt(expiresAt)
        if (hostOnly) builder.hostOnlyDomain(domain) else builder.domain(domain)
        builder.path(path)
        if (secure) builder.secure()
        if (httpOnly) builder.httpOnly()
        cookie = builder.build()
    }

    companion object {
        /**
         * Changing this value makes streams stored under the old value fail to deserialize with
         * InvalidClassException.
         */
        private const val serialVersionUID = 1L
    }
}
