/*
 * Shows one fragment at a time in a single container and tracks which one is current. It either
 * replaces the container's content outright or hides the current fragment and then adds or shows
 * the next. All changes to this container should go through one instance, so that currentFragment
 * matches what the manager holds.
 */
package com.britevik.future.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentSwitcher(private val containerId: Int, private val fragmentManager: FragmentManager) {

    var currentFragment: Fragment? = null
        private set

    fun replaceFragment(fragment: Fragment?) {
        replaceFragmentWithTag(fragment, null)
    }

    fun replaceFragmentWithTag(fragment: Fragment?, tag: String?) {
        if (fragment != null)
            fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()

        // This is set even when the fragment is null, so replaceFragment(null) clears the tracked
        // fragment without changing the container.
        currentFragment = fragment
    }

    fun switchFragment(fragment: Fragment?) {
        switchFragmentWithTag(fragment, null)
    }

    /**
     * Hiding and showing keeps earlier fragments alive with their state. A null argument changes
     * nothing, and switching to the fragment that is already current commits no transaction.
     */
    fun switchFragmentWithTag(fragment: Fragment?, tag: String?) {
        if (fragment != null) {
            if (currentFragment == null) {
                fragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
            } else if (currentFragment != fragment) {
                if (!fragment.isAdded)
                    fragmentManager.beginTransaction().hide(currentFragment!!).add(containerId, fragment, tag).commit()
                else
                    fragmentManager.beginTransaction().hide(currentFragment!!).show(fragment).commit()

            }

            currentFragment = fragment
        }
    }


}
