/*
 * Forwards fragment lifecycle changes to EventCollector as page events. FragmentManager calls
 * these callbacks, and only create, resume, pause and destroy are passed on; the rest are empty.
 * For each event passed on, the fragment is first checked against an exclusion list. If it is not
 * excluded, the slash-joined path of class names from its outermost parent down to it becomes the
 * page name, logged at INFO level. Any exception during this is caught and logged.
 */
package com.zennoza.frame.fmflog.log.pageevent

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsSdk
import app.lifecycle2.FragmentLifecycleEvent
import app.log.LogLevel2
import com.zennoza.frame.fmflog.log.EventCollector
import com.prirator.frame.common.util.Logger2

class FMFFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Entries may be simple or fully-qualified class names, because both forms are checked.
     * AnalyticsSdk.excludedPages() is read once, when this callbacks object is constructed.
     */
    private var excludedFragments: List<String> = listOf(
        "com.bumptech.glide.manager.SupportRequestManagerFragment",
        "com.tbruyelle.rxpermissions3.RxPermissionsFragment",
    ) + AnalyticsSdk.excludedPages()

    // Builds the path of simple class names from the outermost parent down to the given fragment
    private fun fragmentPath(fragment: Fragment?): String {
        val fragments = mutableListOf<String>()
        var currentFragment: Fragment? = fragment

        while (currentFragment != null) {
            // Inserting at index 0 puts each parent before its child, so ChildFragment hosted in
            // HostFragment yields "HostFragment/ChildFragment".
            fragments.add(0, currentFragment.javaClass.simpleName)
            currentFragment = currentFragment.parentFragment
        }
        return fragments.joinToString("/")
    }

    private fun logLifecycleEvent(fragment: Fragment, event: FragmentLifecycleEvent) {
        // Catching here keeps failures in the exclusion check, path building or collector from
        // reaching FragmentManager's dispatch.
        try {

            if (fragment.javaClass.simpleName.let(excludedFragments::contains) ||
                fragment.javaClass.name.let(excludedFragments::contains)
            ) {
                return
            }

            val fragmentPath = fragmentPath(fragment)
            // The lifecycle string is the event's name, e.g. ON_RESUME.
            EventCollector.collectPageEvent(
                pageName = fragmentPath,
                lifecycle = event.name,
                logLevel = LogLevel2.INFO
            )
        } catch (e: Exception) {
            Logger2.error("FMFFragmentLifecycleCallbacks logLifecycleEvent error $e")
        }
    }

    /**
     * Attach, view created, view destroyed, detach, start and stop produce no page event.
     */
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        logLifecycleEvent(f, FragmentLifecycleEvent.ON_CREATE)
    }

    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        logLifecycleEvent(f, FragmentLifecycleEvent.ON_DESTROY)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        logLifecycleEvent(f, FragmentLifecycleEvent.ON_PAUSE)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        logLifecycleEvent(f, FragmentLifecycleEvent.ON_RESUME)
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
    }
}
