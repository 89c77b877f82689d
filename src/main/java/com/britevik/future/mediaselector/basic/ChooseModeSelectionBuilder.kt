package com.britevik.future.mediaselector.basic

import com.britevik.future.mediaselector.MediaSelectorBuilder

/**
 * Selection settings of [MediaSelectorBuilder.chooseModeSelector].
 */
class ChooseModeSelectionBuilder(private val builder: MediaSelectorBuilder, private val chooseMode: Int)
