@file:JvmName("BackgroundTaskKt")

package com.britevik.suppliers.business.mail.mailsend.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs [block] on the IO dispatcher and hands its result to [afterIO] on the main thread.
 */
fun launchTask(block: () -> Any?, afterIO: (t: Any?) -> Unit) {
    // Not tied to any lifecycle; afterIO can still run after the caller is gone.
    GlobalScope.launch(Dispatchers.IO) {
        val obj = block()
        withContext(Dispatchers.Main) {
            afterIO(obj)
        }
    }
}
