/*
 * ROM vendors that notification channel ids can be keyed by.
 */
package com.britevik.suppliers.components.manager

enum class Vendor {
    MI,
    OPPO
}
