package com.britevik.future.mediaselector.basic

import com.britevik.future.mediaselector.MediaSelectorBuilder

/**
 * Selection settings of [MediaSelectorBuilder.mimeType].
 */
class MimeTypeSelectionBuilder(private val builder: MediaSelectorBuilder, private val chooseMode: Int)
