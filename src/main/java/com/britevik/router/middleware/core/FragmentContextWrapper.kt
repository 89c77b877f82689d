/*
 * Wraps a fragment's context while keeping the fragment itself reachable.
 */
package com.britevik.router.middleware.core

import android.content.ContextWrapper
import androidx.fragment.app.Fragment

class FragmentContextWrapper(fragment: Fragment) : ContextWrapper(fragment.context) {

    var fragment: Fragment = fragment

}
