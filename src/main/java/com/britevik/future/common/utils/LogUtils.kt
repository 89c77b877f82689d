/*
 * Sends app logging to Logger2 with every tag prefixed by "Future_". Each level has two variants.
 * The lazy inline variant checks CommonConfig2.isEnableLog() before building its message, so the
 * lambda runs only when logging is on. The deprecated eager variant passes an already-built string
 * on without any check.
 */
package com.britevik.future.common.utils

import app.config2.CommonConfig2
import com.prirator.frame.common.util.Logger2

object LogUtils {
    private const val LOG_PREFIX = "Future_"
    @JvmStatic
    inline fun verboseLazy(tag: String, log: () -> String) {
        if (CommonConfig2.isEnableLog()) {
            verbose(tag, log())
        }
    }

    @Deprecated("")
    @JvmStatic
    fun verbose(tag: String, log: String) {
        val prefixedTag = LOG_PREFIX + tag
        // Verbose messages go through Logger2.debug, the same call the debug method uses.
        Logger2.debug(prefixedTag, log)
    }

    @JvmStatic
    inline fun debugLazy(tag: String, log: () -> String) {
        if (CommonConfig2.isEnableLog()) {
            debug(tag, log())
        }
    }

    @Deprecated("")
    @JvmStatic
    fun debug(tag: String, log: String) {
        val prefixedTag = LOG_PREFIX + tag
        Logger2.debug(prefixedTag, log)
    }

    @JvmStatic
    inline fun infoLazy(tag: String, log: () -> String) {
        if (CommonConfig2.isEnableLog()) {
            info(tag, log())
        }
    }

    @Deprecated("")
    @JvmStatic
    fun info(tag: String, log: String) {
        val prefixedTag = LOG_PREFIX + tag
        Logger2.info(prefixedTag, log)
    }

    @JvmStatic
    inline fun warnLazy(tag: String, log: () -> String) {
        if (CommonConfig2.isEnableLog()) {
            warn(tag, log())
        }
    }

    @Deprecated("")
    @JvmStatic
    fun warn(tag: String, log: String) {
        val prefixedTag = LOG_PREFIX + tag
        Logger2.warn(prefixedTag, log)
    }

    @JvmStatic
    inline fun errorLazy(tag: String, log: () -> String) {
        if (CommonConfig2.isEnableLog()) {
            error(tag, log())
        }
    }

    @Deprecated("")
    @JvmStatic
    fun error(tag: String, log: String) {
        val prefixedTag = LOG_PREFIX + tag
        // Error messages go through Logger2.warn, the same call the warn method uses.
        Logger2.warn(prefixedTag, log)
    }
}
