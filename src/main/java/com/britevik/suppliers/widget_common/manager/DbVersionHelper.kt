/*
 * Parses the sqliteDBVersionCode system property as an Int, defaulting to 1 when unset.
 */
package com.britevik.suppliers.widget_common.manager

@Suppress("ObjectPropertyName")
object DbVersionHelper {
    @JvmStatic
    val sqliteDbVersionCode: Int
        get() = Integer.valueOf(
            System.getProperty("sqliteDBVersionCode", "1") ?: "1"
        )
}
