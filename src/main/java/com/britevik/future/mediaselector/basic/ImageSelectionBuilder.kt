package com.britevik.future.mediaselector.basic

import com.britevik.future.mediaselector.MediaSelectorBuilder

/**
 * Selection settings of [MediaSelectorBuilder.chooseMode].
 */
class ImageSelectionBuilder(private val builder: MediaSelectorBuilder, private val chooseMode: Int)
