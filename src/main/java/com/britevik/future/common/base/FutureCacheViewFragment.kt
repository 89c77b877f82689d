package com.britevik.future.common.base

import android.os.Bundle
import android.view.View
import com.prirator.frame.common.base.FMFCacheViewFragment
import com.britevik.future.common.utils.LogUtils
import app.tracking.ViewClickTracker

abstract class FutureCacheViewFragment : FMFCacheViewFragment(), View.OnClickListener {

    /**
     * The runtime subclass name is used, so logs name the concrete fragment.
     */
    val fragmentName: String
        get() = javaClass.simpleName

    override fun getPageName(): String = fragmentName

    private var cachedView: View? = null

    // The base class only reports the click; subclasses handle it.
    override fun onClick(v: View?) {

        ViewClickTracker.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        LogUtils.infoLazy(fragmentName) { "$fragmentName onCreate" }
    }

    protected fun getCachedView(): View? {

        // Each read replaces cachedView with rootView, so a view given to setCachedView
        // lasts only until the next read.
        cachedView = rootView

        return cachedView
    }

    protected fun setCachedView(view: View?) {

        cachedView = view
    }
}
