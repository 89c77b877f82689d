package com.prirator.britevik.httpclient.constant

import miraren.MiraRenConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Turning the capture setting on or off: the change listeners reconfigure with the setting just chosen. */
@RunWith(RobolectricTestRunner::class)
class MicHttpConstantsTest {
    @Test fun listenersReadTheNewCaptureSetting() {
        val seen = ArrayList<Boolean>()
        MicHttpConstants.captureHttpsChangedListener.add { seen.add(MicHttpConstants.captureHttps) }
        val turnedTo = !MicHttpConstants.captureHttps
        MiraRenConfig.setCaptureEnabled(RuntimeEnvironment.getApplication(), turnedTo)
        assertEquals(listOf(turnedTo), seen)
    }
}
