/*
 * Registers itself for the default gravity sensor on start and hands each reading to the listener,
 * threading an orientation value through: whatever the listener returns is passed back in on the
 * next reading, starting from 0.
 */
package com.britevik.takevideo.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/** Passes the gravity sensor's readings to a listener while started. */
class SensorController private constructor(context: Context) : SensorEventListener {

    interface GravitySensorListener {
        fun onChange(values: FloatArray, screenOrientation: Int): Int
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var listener: GravitySensorListener? = null
    private var screenOrientation = 0

    fun setListener(listener: GravitySensorListener?) {
        this.listener = listener
    }

    fun start() {
        // Does nothing when there is no sensor service or no gravity sensor.
        sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        listener?.let { screenOrientation = it.onChange(event.values, screenOrientation) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /**
         * The only way to build one, using the context held by AppContextHolder.
         */
        @JvmStatic
        fun create(): SensorController = SensorController(AppContextHolder.mContext)
    }
}
