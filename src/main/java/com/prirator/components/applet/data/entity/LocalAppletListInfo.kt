package com.prirator.components.applet.data.entity

/**
 * An applet of the server's list: its id and version, whether it is taken down, whether the
 * update is forced, where its package is and the checksum of its files.
 */
data class LocalAppletListInfo(
    val id: String? = null,
    val offShelf: Boolean? = null,
    val version: String? = null,
    val forceUpdate: Boolean? = null,
    val downloadUrl: String? = null,
    val checkInformation: String? = null
)
