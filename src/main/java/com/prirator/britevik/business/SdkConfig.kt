/*
 * Holds process-wide SDK settings in a singleton. init stores a builder, and getBuilder returns
 * that builder or creates an empty one on first use. The builder keeps an optional supplier of
 * extra common parameters, a crash listener and an update notify listener. Each is set through a
 * chaining setter that returns the same builder.
 */
package com.prirator.britevik.business

import kotlin.jvm.functions.Function0
import app.crash2.CrashListener
import app.notify.NotifyListener

object SdkConfig {
    /**
     * Reading this field directly before init or getBuilder throws
     * UninitializedPropertyAccessException. The private setter leaves init and getBuilder as the
     * only places that assign it.
     */
    @JvmStatic
    lateinit var initBuilder: SdkConfigBuilder
        private set

    const val PORT = 56874

    /**
     * The builder given to init, or an empty one when init has not run, so callers reading the
     * optional settings get none instead of an exception.
     */
    @JvmStatic
    fun getBuilder(): SdkConfigBuilder {
        if (!::initBuilder.isInitialized) {
            initBuilder = SdkConfigBuilder()
        }
        return initBuilder
    }

    @JvmStatic
    fun init(builder: SdkConfigBuilder) {
        // Replaces any earlier builder, including an empty one created by getBuilder. Callers
        // already holding that earlier builder keep it.
        initBuilder = builder
    }

    class SdkConfigBuilder {
        private var expandCommonParams: Function0<Map<String, String>>? = null

        fun getCommonParams(): Map<String, String>? {
            // The supplier runs on every call, so the map is rebuilt each time; the result is null
            // when no supplier was set.
            return expandCommonParams?.invoke()
        }

        private var crashListener: CrashListener? = null

        fun getCrashListener(): CrashListener? {
            return crashListener
        }

        private var updateNotifyListener: NotifyListener? = null

        fun getUpdateNotifyListener(): NotifyListener? {
            return updateNotifyListener
        }

        /**
         * Unlike the listener setters, this one takes a non-null supplier, so it cannot be cleared
         * back to null.
         */
        fun setExpandCommonParams(
            expandCommonParams: Function0<Map<String, String>>
        ): SdkConfigBuilder {
            this.expandCommonParams = expandCommonParams
            return this
        }

        fun setCrashListener(crashListener: CrashListener?): SdkConfigBuilder {
            this.crashListener = crashListener
            return this
        }

        fun setUpdateNotifyListener(updateNotifyListener: NotifyListener?): SdkConfigBuilder {
            this.updateNotifyListener = updateNotifyListener
            return this
        }
    }
}
