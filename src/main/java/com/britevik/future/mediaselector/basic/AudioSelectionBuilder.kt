package com.britevik.future.mediaselector.basic

import com.britevik.future.mediaselector.MediaSelectorBuilder

/**
 * Selection settings of [MediaSelectorBuilder.imageSelector].
 */
class AudioSelectionBuilder(private val builder: MediaSelectorBuilder)
