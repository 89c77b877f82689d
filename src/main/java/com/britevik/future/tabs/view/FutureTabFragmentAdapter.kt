/*
 * ViewPager2 adapter that builds one page per tab entry from that entry's fragment, and serves as
 * its own ArStateMapper. The secondary constructors take the fragment manager and lifecycle from
 * an activity or from a parent fragment.
 */
package com.britevik.future.tabs.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.britevik.future.tabs.model.FutureTabFragmentAdapterData

open class FutureTabFragmentAdapter<T : FutureTabFragmentAdapterData> :
    FragmentStateAdapter, ArStateMapper<FutureTabFragmentAdapter<T>, T> {

    override var futureTabData: List<T> = emptyList()

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        data: List<T>
    ) : super(fragmentManager, lifecycle) {
        // Replaces the empty default, since getItemCount and createFragment both read this list.
        futureTabData = data
    }

    constructor(
        fragmentActivity: FragmentActivity,
        data: List<T>
    ) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle, data)

    /**
     * The page fragments belong to the parent's childFragmentManager.
     */
    constructor(
        fragment: Fragment,
        data: List<T>
    ) : this(fragment.childFragmentManager, fragment.lifecycle, data)

    override var selfAdapter: FutureTabFragmentAdapter<T> = this

    override fun getItemCount(): Int = futureTabData.size

    override fun createFragment(position: Int): Fragment {
        // With two entries, position 3 makes getOrNull return null, so a blank Fragment is
        // returned instead of throwing.
        return futureTabData.getOrNull(position)?.fragment ?: Fragment()
    }
}
