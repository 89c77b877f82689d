package com.prirator.components.applet.data.entity

/**
 * An applet version that was replaced and whose files still wait to be deleted.
 */
data class LocalOldAppletInfo(
    val appletId: String? = null,
    val version: String? = null
)
