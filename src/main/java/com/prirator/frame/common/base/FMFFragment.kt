package com.prirator.frame.common.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: each names the tag it is known by.
 */
abstract class FMFFragment : Fragment() {
    abstract fun getFragmentTag(): String
}
