/*
 * Supplies ViewPager2 pages from a list of tab data items, each of which carries its own fragment.
 * The activity and fragment constructors both delegate to the fragment manager and lifecycle
 * constructor, which stores the list. The page count and each created page are then read from that
 * stored list.
 */
package com.britevik.future.tabs.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.britevik.future.tabs.model.FutureTabFragmentAdapterData

open class FutureTabFragmentAdapter<T : FutureTabFragmentAdapterData> :
    FragmentStateAdapter, TabListHolder<FutureTabFragmentAdapter<T>, T> {

    private var tabs: List<T> = emptyList()

    private var self: FutureTabFragmentAdapter<T> = this

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        data: List<T>
    ) : super(fragmentManager, lifecycle) {
        // Stores the list through setTabs, so the two delegating constructors reach this step too.
        setTabs(data)
    }

    constructor(fragmentActivity: FragmentActivity, data: List<T>) : this(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle,
        data
    )

    /**
     * Uses the child fragment manager, so the pages are owned by the host fragment and not by its
     * activity.
     */
    constructor(fragment: Fragment, data: List<T>) : this(
        fragment.childFragmentManager,
        fragment.lifecycle,
        data
    )

    override fun createFragment(position: Int): Fragment {
        // A position outside the list, or an item with no fragment, yields a blank Fragment and
        // does not throw; with 3 tabs, position 5 gives an empty page.
        return getTabs().getOrNull(position)?.fragment ?: Fragment()
    }

    override fun getTabs(): List<T> {
        return tabs
    }

    override fun getItemCount(): Int {
        // The count is read from whatever list setTabs last stored.
        return getTabs().size
    }

    override fun setTabs(tabs: List<T>) {
        this.tabs = tabs
    }

    override fun getSelf(): FutureTabFragmentAdapter<T> {
        return self
    }

    override fun setSelf(self: FutureTabFragmentAdapter<T>) {
        this.self = self
    }
}
