/*
 * Logs in through chatLoggedIn before each test and calls TradeLogin.logout after it. It registers
 * a gravity sensor and an accelerometer with the SensorManager shadow, so sensor lookups can find
 * them, then opens LiveActivity. The screen must hold exactly two listeners once resumed and none
 * after it has passed through pause, stop and destroy.
 */
package com.prirator.library_live.ui

import android.hardware.Sensor
import android.hardware.SensorManager
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.chatLoggedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/** The live push screen (chat SDK started) follows the device's rotation through its sensors while it is open. */
@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {
    @Before fun loggedIn() = chatLoggedIn("tm-200001")

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun closingTheLiveScreenStopsItsRotationSensors() {
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val live = Robolectric.buildActivity(LiveActivity::class.java).setup()
        // Checked right after setup(), which takes the activity up to resumed, so both
        // registrations have to be made on the way from create to resume.
        assertEquals(2, sensors.listeners.size)
        live.pause().stop().destroy()
        assertTrue(sensors.listeners.isEmpty())
    }
}
