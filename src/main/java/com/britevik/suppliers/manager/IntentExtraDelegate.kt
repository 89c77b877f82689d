/*
 * Property delegate that reads an extra from the intent supplied by getIntent on every access,
 * returning defaultValue when the key is absent or the read throws.
 */
package com.britevik.suppliers.manager

import android.content.Intent
import kotlin.reflect.KProperty

class IntentExtraDelegate<T>(
    private val key: String,
    private val defaultValue: T,
    private val getIntent: () -> Intent,
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (getIntent().extras?.containsKey(key) == true) {
            try {
                return getIntent().extras?.get(key) as T
            } catch (e: Exception) {
            }
        }
        return defaultValue
    }
}
