/*
 * Keeps one content view per fragment instance. onCreateView calls the subclass's
 * createContentView only while rootView is null, then hands back that same view each time, so a
 * fragment whose view is created again reuses its existing view tree and its state instead of
 * inflating it anew. Subclasses supply createContentView and getPageName, which tags the lifecycle
 * log lines. The other lifecycle overrides call the superclass and, before or after that call,
 * begin/end hooks and page-tracking calls from two instrumentation libraries.
 */
package com.prirator.frame.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirator.frame.common.util.Logger2
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 自带缓存功能的视图Fragment
 */
@NBSInstrumented
abstract class FMFCacheViewFragment : Fragment() {

    /**
     * 内容视图
     */
    protected var rootView: View? = null

    /**
     * 获取页面名称
     *
     * @return 页面名称
     */
    abstract fun getPageName(): String

    /**
     * 创建ContentView
     *
     * @param inflater           布局加载器
     * @param container          父容器
     * @param savedInstanceState 可保存实例状态
     * @return contentView
     */
    abstract fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        // getPageName runs before super.onCreate, so a subclass must be able to return its name
        // without anything that onCreate sets up.
        Logger2.error("========" + getPageName() + "============", "=======onCreate=======")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        Logger2.error("========" + getPageName() + "============", "=======onCreateView=======")
        // If createContentView returns null, nothing is cached and it is called again on the next
        // onCreateView. A cached view may still sit in its earlier parent, and the framework does
        // not let a View have two parents, so the next step detaches it before it is returned.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState)
        }
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        val view = rootView
        // The end hook pairs with the begin hook at the top of onCreateView, so the result is held
        // in a local until the hook has run.
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onDestroy() {
        Logger2.error("========" + getPageName() + "============", "=======onDestroy=======")
        super.onDestroy()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentSetUserVisibleHint(
            this,
            isVisibleToUser
        )
    }
}
