package com.britevik.devtools.util

/** The developer tools are on once they have been enabled on this device. */
object DevToolsUtil {
    @JvmStatic
    fun isDevtoolsEnabled(): Boolean = SharedPrefsUtil.get(null, "auto_enable_devtools", false)
}
