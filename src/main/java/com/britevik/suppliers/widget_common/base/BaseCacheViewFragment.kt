/*
 * Bridges the framework's cached-view fragment to this app's base layer: the framework's request
 * for a content view is answered by onCreateCacheView, which yields null unless a subclass
 * supplies a view.
 */
package com.britevik.suppliers.widget_common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prirator.frame.common.base.FMFCacheViewFragment

/**
 * 页面跟踪使用的标签为当前类的简单名称
 */
abstract class BaseCacheViewFragment : FMFCacheViewFragment() {

    override fun getPageName(): String {
        // javaClass is the runtime subclass, so each concrete page reports its own name rather
        // than this base class's name.
        return javaClass.simpleName
    }

    /**
     * The cached content view; subclasses override this or createContentView.
     */
    open fun onCreateCacheView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateCacheView(inflater, container, savedInstanceState)
}
