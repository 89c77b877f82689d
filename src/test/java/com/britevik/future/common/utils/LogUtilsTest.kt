/*
 * Enables Logger2, then logs through LogUtils.debug and LogUtils.warn with the tag Upload.
 * ShadowLog must then hold one entry at the matching level under Future_Upload, so LogUtils
 * prefixes its tags with Future_.
 */
package com.britevik.future.common.utils

import android.util.Log
import com.prirator.frame.common.util.Logger2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogUtilsTest {
    @Suppress("DEPRECATION")
    @Test fun debugLogsAtDebugLevel() {
        // Enabled in each test, so neither test depends on the other having run first.
        Logger2.setEnabled(true)
        LogUtils.debug("Upload", "page 2")
        assertEquals(listOf(Log.DEBUG), ShadowLog.getLogsForTag("Future_Upload").map { it.type })
    }

    @Suppress("DEPRECATION")
    @Test fun warnLogsAtWarnLevel() {
        // Same tag as the debug test, so the single WARN entry shows the log is not shared between
        // tests.
        Logger2.setEnabled(true)
        LogUtils.warn("Upload", "retrying page 2")
        assertEquals(listOf(Log.WARN), ShadowLog.getLogsForTag("Future_Upload").map { it.type })
    }
}
