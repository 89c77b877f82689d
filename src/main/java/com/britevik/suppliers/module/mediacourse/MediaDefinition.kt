package com.britevik.suppliers.module.mediacourse

import java.io.Serializable

/**
 * A quality a media is offered in: its code (e.g. HD) and the text shown.
 */
data class MediaDefinition(
    var definitionCode: String = "",
    var definitionValue: String = ""
) : Serializable
