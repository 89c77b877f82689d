/*
 * Builds the fragment's content view once through the abstract createContentView, keeps it in
 * rootView and returns that same instance on every later onCreateView, first removing it from any
 * parent it is still attached to. findCachedView memoizes findViewById lookups on the fragment's
 * current view, and onDestroyView clears those lookups, so lookups only succeed between
 * onCreateView and onDestroyView. Every lifecycle callback logs under this class's simple name
 * with className in the message.
 */
package com.britevik.widget.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirator.frame.common.util.Logger2

/**
 * [com.britevik.widget.common.base] 基础缓存碎片，缓存根视图以便重复使用。
 */
abstract class MICBaseCacheFragment : Fragment(), View.OnClickListener {

    /**
     * Appears in each lifecycle log message; it is open so a subclass can label its logs
     * differently.
     */
    open val className: String
        get() = javaClass.name

    val simpleName2: String = javaClass.simpleName

    /**
     * Set on the first onCreateView and never reset here, so it survives onDestroyView and the
     * same view is handed back when the fragment's view is recreated.
     */
    protected var rootView: View? = null

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清空视图缓存。
     *
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查找缓存的视图。
     *
     * @param id 视图 id。
     * @return 返回视图实例。
     */
    open fun findCachedView(id: Int): View? {
        // 当前的视图缓存为空，则尝试创建视图缓存对象。
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A miss is stored as null, and get also returns null for that key, so the next call
        // searches the hierarchy again instead of remembering the miss.
        if (view == null) {
            // The fragment's view is null before onCreateView returns and after onDestroyView, so
            // a lookup made then returns null without touching the cache.
            view = this.view
            if (view == null) {
                return null
            }
            view = view.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onActivityCreated")
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onCreateView")
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState)
        }

        // 复用的根视图可能仍挂在旧的父容器上，先将其移除。
        (rootView?.parent as? ViewGroup)?.removeView(rootView)

        return rootView
    }

    override fun onDestroy() {
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onDestroyView")
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onDetach")
    }

    override fun onPause() {
        super.onPause()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onResume")
    }

    override fun onStart() {
        super.onStart()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.log(MICBaseCacheFragment::class.java.simpleName, "$className onStop")
    }

    /**
     * 创建内容视图。
     *
     * @param inflater 布局填充器。
     * @param container 容器。
     * @param savedInstanceState 保存实例的状态。
     * @return 返回内容视图实例。
     */
    abstract fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

}
