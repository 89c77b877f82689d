package com.britevik.suppliers.module.setting

/**
 * Whether a notice setting is switched on.
 */
enum class OpenStatus {
    OPEN, CLOSE
}
