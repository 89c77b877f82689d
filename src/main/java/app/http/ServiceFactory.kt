package app.http

import com.google.gson.GsonBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述: service 工厂 创建接口代理
 */
@NBSInstrumented
object ServiceFactory {

    /**
     * Timeouts are in seconds; the defaults 5, 10 and 10 match ClientConfig's constants.
     */
    fun <T> create(
        servicesClass: Class<T>,
        baseUrl: String,
        connectTimeout: Long = 5,
        readTimeout: Long = 10,
        writeTimeout: Long = 10,
        retryOnConnectionFailure: Boolean = false,
        // The default was one AppInterceptor, a class that is not in the tree (no trace of what it
        // added); no caller passes interceptors, so the default is now none.
        interceptors: List<Interceptor> = emptyList()
    ): T {
        val okClientBuild = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .retryOnConnectionFailure(retryOnConnectionFailure)

        // Added in list order, so the first interceptor is outermost and sees each request first.
        interceptors.forEach {
            okClientBuild.addInterceptor(it)
        }

        // Retrofit rejects a baseUrl that is not a valid URL, or whose path does not end in '/'.
        return Retrofit.Builder()
            //使用 gson 转换器 (the shipped code set one more, obfuscated GsonBuilder option before
            // create(); which one is not known, so the builder's defaults are used)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            //rxJava 适配
            .client(
                NBSOkHttp3Instrumentation.builderInit(
                    okClientBuild
                )
            )
            .build()
            .create(servicesClass)
    }
}
