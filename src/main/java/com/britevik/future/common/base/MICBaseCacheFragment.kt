/*
 * Keeps one inflated root view for the fragment's lifetime and logs every lifecycle callback it
 * overrides. onCreateView builds the root through createContentView only the first time. Later
 * calls detach that same root from its old parent and return it again, so its state survives view
 * recreation. findCachedViewById memoizes id lookups under the current view in viewCache, and
 * onDestroyView empties that map. onClick reports clicks to Sensors Data, so an override keeps the
 * tracking only if it calls super.
 */
package com.britevik.future.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prirator.frame.common.base.FMFCacheViewFragment
import com.britevik.future.common.utils.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 描述: 缓存根视图的Fragment基类,并打印各生命周期日志
 */
abstract class MICBaseCacheFragment : FMFCacheViewFragment(), View.OnClickListener {
    /**
     * Null until the first onCreateView, then reused by every later call.
     */
    protected var contentView: View? = null
    /**
     * Maps a view id to the view found for it under this.view.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or searches this.view and caches a hit. With no view yet, or an
     * unknown id, it returns null and caches nothing, so a later call searches again.
     */
    fun findCachedViewById(id: Int): View? {
        val view = viewCache[id]
        if (view == null) {
            this.view?.findViewById<View>(id)?.let {
                viewCache[id] = it
                return it
            }
            return null
        }
        return view

    }

    /**
     * 获取类名
     * @return String
     */
    fun getSimpleClassName(): String {
        return javaClass.simpleName
    }

    /**
     * Reports the runtime subclass name, so a subclass called HomeFragment reports "HomeFragment".
     */
    override fun getPageName(): String = getSimpleClassName()

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The tag is always this base class's name and the message holds the subclass name, so one
        // log filter catches every subclass.
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onCreateView")
        // Only the first call inflates, so a recreated view gets the old root with its existing
        // state.
        if (contentView == null) {
            contentView = createContentView(inflater, container, savedInstanceState)
        }
        // 复用缓存的根视图前先从旧的父布局中移除
        (contentView?.parent as? ViewGroup )?.removeView(contentView)
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onDestroyView")
        // Only the lookup map is emptied here; contentView is kept for the next onCreateView.
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onDetach")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.error(MICBaseCacheFragment::class.java.simpleName, "${getSimpleClassName()} onStop")
    }

}
