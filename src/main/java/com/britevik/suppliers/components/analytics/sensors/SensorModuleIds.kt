package com.britevik.suppliers.components.analytics.sensors

/**
 * Sensors 模块 id 取值。
 */
object SensorModuleIds {
    /**
     * Module ids are kept as numeric strings, not Int, so "38" is sent as text.
     */
    const val moduleId38 = "38"
}
