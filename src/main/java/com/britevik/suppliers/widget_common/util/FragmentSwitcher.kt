/*
 * Swaps fragments inside one container view through the given FragmentManager, and every
 * transaction is committed allowing state loss. showFragment keeps earlier fragments alive by
 * hiding them, then adds or shows the target and records it as currentFragment. replaceFragment
 * and setDefaultFragment instead replace the container's content outright.
 */
package com.britevik.suppliers.widget_common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentSwitcher(
    private val fragmentContainerResId: Int,
    private val fragmentManager: FragmentManager,
) {
    /**
     * showFragment sets this and clearFragment resets it; replace and setDefault leave it unchanged.
     */
    var currentFragment: Fragment? = null
        private set

    /**
     * Only the tracked fragment is removed; fragments that showFragment hid earlier stay added in
     * the container.
     */
    fun clearFragment() {
        currentFragment?.run {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
        currentFragment = null
    }

    fun replaceFragment(targetFragment: Fragment?) {
        if (targetFragment != null) {
            fragmentManager.beginTransaction().replace(fragmentContainerResId, targetFragment).commitAllowingStateLoss()
        }
    }

    fun setDefaultFragment(defaultFragment: Fragment?) {
        if (defaultFragment != null) {
            fragmentManager.beginTransaction().replace(fragmentContainerResId, defaultFragment).commitAllowingStateLoss()
        }
    }

    /**
     * A null target is ignored. A target equal to the current one commits nothing but is still
     * recorded.
     */
    fun showFragment(targetFragment: Fragment?) {
        if (targetFragment == null) return
        when {
            currentFragment == null -> fragmentManager
                .beginTransaction()
                .add(fragmentContainerResId, targetFragment)
                .commitAllowingStateLoss()

            currentFragment != targetFragment -> {
                // A target not added yet is added beside the hidden current one. One that is
                // already added, e.g. hidden by an earlier switch, is shown again instead of being
                // added twice.
                if (!targetFragment.isAdded) {
                    fragmentManager
                        .beginTransaction()
                        .hide(currentFragment!!)
                        .add(fragmentContainerResId, targetFragment)
                        .commitAllowingStateLoss()
                } else {
                    fragmentManager
                        .beginTransaction()
                        .hide(currentFragment!!)
                        .show(targetFragment)
                        .commitAllowingStateLoss()
                }
            }
        }

        currentFragment = targetFragment
    }
}
