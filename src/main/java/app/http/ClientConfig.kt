/*
 * Carries HTTP client settings (a base URL, three timeouts, a retry flag and interceptors) that
 * can only be built through the nested Builder, because the constructor is private. Callers set
 * values with chained Builder methods, each of which returns the same Builder. They then call
 * build(), whose constructor copies every Builder value into the config.
 */
package app.http

import okhttp3.Interceptor

class ClientConfig private constructor(builder: Builder) {

    var baseUrl = ""
    var connectTimeout = 5L
        private set
    var readTimeout = 10L
        private set
    var writeTimeout = 10L
        private set
    var retryOnConnectionFailure = false
        private set
    var interceptors: List<Interceptor> = ArrayList()

    /**
     * Runs after the field initializers, so each field ends up with the Builder's value and the
     * initial values above never survive.
     */
    init {
        this.baseUrl = builder.baseUrl
        this.connectTimeout = builder.connectTimeout
        this.readTimeout = builder.readTimeout
        this.writeTimeout = builder.writeTimeout
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure
        this.interceptors = builder.interceptors
    }


    class Builder {
        var baseUrl: String = ""
        var connectTimeout: Long = DEFAULT_CONNECT_TIMEOUT
        var readTimeout: Long = DEFAULT_READ_TIMEOUT
        var writeTimeout: Long = DEFAULT_WRITE_TIMEOUT
        var retryOnConnectionFailure = false
        val interceptors: MutableList<Interceptor> = ArrayList()

        fun baseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun connectTimeout(connectTimeout: Long): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun readTimeout(readTimeout: Long): Builder {
            this.readTimeout = readTimeout
            return this
        }

        fun writeTimeout(writeTimeout: Long): Builder {
            this.writeTimeout = writeTimeout
            return this
        }

        fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean): Builder {
            this.retryOnConnectionFailure = retryOnConnectionFailure
            return this
        }

        // Replaces any previously set interceptor
        fun addInterceptor(interceptor: Interceptor): Builder {
            // Because of the clear, two calls keep only the second interceptor, so the built list
            // holds zero or one entry.
            interceptors.clear()
            interceptors.add(interceptor)
            return this
        }

        fun build(): ClientConfig {
            return ClientConfig(this)
        }
    }

    companion object {
        /**
         * Builder fields start from these, so build() with nothing set gives connect 5, read 10
         * and write 10.
         */
        const val DEFAULT_CONNECT_TIMEOUT = 5L
        const val DEFAULT_READ_TIMEOUT = 10L
        const val DEFAULT_WRITE_TIMEOUT = 10L
    }
}
