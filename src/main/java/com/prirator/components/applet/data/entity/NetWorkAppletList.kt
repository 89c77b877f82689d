/*
 * Holds the server's applet list as parsed data; each Applet is one entry, with every field
 * nullable and null by default.
 */
package com.prirator.components.applet.data.entity

/**
 * The server's applet list.
 */
data class NetWorkAppletList(val content: List<Applet>? = null) {

    data class Applet(
        val id: String? = null,
        val offShelf: Boolean? = null,
        val version: String? = null,
        val forceUpdate: Boolean? = null,
        val downloadUrl: String? = null,
        val checkInfo: String? = null
    )
}
