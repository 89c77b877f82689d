/*
 * Supplies Moshi with the adapter for AppletH5InterceptorData through a factory.
 */
package com.prirator.components.applet.webview.bridge

import com.prirator.components.applet.data.webview.AppletH5InterceptorData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Moshi adapters of the applet bridge.
 */
object BridgeJsonAdapters {

    /** Reads and writes AppletH5InterceptorData with AppletH5InterceptorDataAdapter. */
    class AppletH5InterceptorDataAdapterFactory : JsonAdapter.Factory {
        /**
         * Matches only the exact class; any other type, a parameterized one included, gets null,
         * so Moshi moves on to its next factory.
         */
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
            if (type == AppletH5InterceptorData::class.java) AppletH5InterceptorDataAdapter(moshi) else null
    }
}
