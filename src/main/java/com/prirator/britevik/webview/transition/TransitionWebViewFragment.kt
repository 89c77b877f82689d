/*
 * Hosts a stack of web-view child fragments in one container and drives back, close and push
 * navigation over it. A floating title bar is built from a WebViewBuilder. The child fragment
 * manager's list order serves as the stack, and its last entry is treated as the top page.
 * Lifecycle order matters: onCreate registers a disabled back callback, and onViewCreated binds
 * the title bar container. onViewStateRestored then restores or defaults the builder, configures
 * the float bar, runs the subclass hook, adds the first web view and only then enables the back
 * callback. The builder survives recreation by being flattened field by field into a nested Bundle
 * in onSaveInstanceState and rebuilt from it later.
 */
package com.prirator.britevik.webview.transition

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.prirator.frame.common.base.FMFFragment
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.common.util.getLayoutInflater
import com.prirator.frame.webview.setting.AgentWebHolder
import com.prirator.britevik.webview.MicWebViewFragment
import com.prirator.britevik.webview.R
import com.prirator.britevik.webview.WebViewBuilder
import com.prirator.britevik.webview.jsbridge.plugin.imp.intercept.BackInterceptPlugin
import com.prirator.britevik.webview.module.WebViewFloatBarMode
import com.prirator.britevik.webview.module.WebViewProgressType
import com.prirator.britevik.webview.module.WebViewTitleBarMode
import com.prirator.britevik.webview.module.WebViewUIMode
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import webview.bridge.BackConsumeHandler

/**
 * Subclasses can customise behaviour through the open members onUrlSelected, onAfterStateRestored,
 * onAgentWebReady, rlTitleBarContainer and urlListener, without touching the stack logic.
 */
@NBSInstrumented
open class TransitionWebViewFragment : FMFFragment() {

    companion object{
        private const val TAG = "TransitionWebViewFragment"
        /**
         * onSaveInstanceState stores the nested builder bundle under this single key, and
         * restoreBuilderState reads it back from the same key.
         */
        private const val SAVED_BUILDER_STATE_KEY = "transition_saved_builder_state"
    }
    /**
     * Passed to BackInterceptPlugin.showInterceptDialog so the dialog knows the interrupted
     * action: handleBackPressed passes GO_BACK and closeFragment passes CLOSE.
     */
    enum class NavigationAction {
        GO_BACK,
        CLOSE;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "close", "" or any unknown name yields
             * GO_BACK instead of throwing the way enumValueOf would.
             */
            fun fromName(name: String): NavigationAction = when (name) {
                "GO_BACK" -> GO_BACK
                "CLOSE" -> CLOSE
                else -> GO_BACK // default fallback
            }
        }
    }

    /**
     * Created lazily once per host instance and treated as the bottom page. It is also the
     * fallback returned whenever the child manager cannot be read or the host is not attached yet.
     */
    private val primaryWebViewFragment by lazy { MicWebViewFragment() }
    
    /**
     * To take effect, it must be set through setWebViewBuilder before onViewStateRestored runs.
     * Otherwise it is restored from saved state or replaced by createDefaultBuilder. Reading it
     * before any of these throws UninitializedPropertyAccessException.
     */
    lateinit var builder: WebViewBuilder
        private set
    
    /**
     * Created disabled in onCreate, enabled in addInitialWebView and disabled again in
     * onDestroyView, so it only intercepts back presses while a first web view exists.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback
    // 子 Fragment 回退栈最大数量限制
    private val maxBackStackSize = 14
    
    override fun getFragmentTag(): String = ""
    
    /**
     * Bound from R.id.p4 in onViewCreated. configFloatBar and updateMicWebViewTitle read it and
     * fill it with the float bar buttons.
     */
    open lateinit var rlTitleBarContainer: RelativeLayout
    /**
     * Receives the string passed to each child's web title callback, for the primary page and
     * every pushed page alike.
     */
    open var urlListener: ((String) -> Unit)? = null

    /**
     * Invoked by the float bar's H0 button with the builder's targetUrl, which can be null. The
     * base implementation does nothing.
     */
    open fun onUrlSelected(targetUrl: String?) {
        // 供子类重写，用于触发URL选择操作
    }
    
    /**
     * At this point builder is set and the float bar is configured, but on first creation the
     * child stack is still empty because the primary web view is added right after.
     */
    open fun onAfterStateRestored() {
        // 在状态恢复后，addInitialWebView之前调用的模板方法
        // 子类可以重写此方法来执行自定义初始化
    }

    /**
     * A call after onViewStateRestored replaces the field but does not rerun configFloatBar or
     * change the already-added primary web view's builder.
     */
    fun setWebViewBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    /**
     * Casts the last raw child, so a last child that is not a MicWebViewFragment throws
     * ClassCastException. That exception is caught and the primary is returned. An empty child
     * list or a null host also yields the primary. pushWebView uses this to choose which fragment
     * to hide.
     */
    fun getTopWebViewFragment(): MicWebViewFragment {
        return try {
            if (host == null) {
                return primaryWebViewFragment
            }
            val fragments = childFragmentManager.fragments
            if (fragments.isEmpty()) {
                primaryWebViewFragment
            } else {
                fragments.last() as MicWebViewFragment
            }
        } catch (e: Exception) {
            e.printStackTrace()
            primaryWebViewFragment
        }
    }

    /**
     * Unlike getTopWebViewFragment, this filters out other child types instead of casting. It
     * returns an empty list when attached with no children, and the lazy primary only when
     * unattached or on error.
     */
    fun getWebViewFragments(): List<MicWebViewFragment> {
        return try {
            if (host == null) {
                listOf(primaryWebViewFragment)
            } else {
                childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listOf(primaryWebViewFragment)
        }
    }

    fun resumeAllWebViews(){
        // Applies to every child, including the hidden pages below the top.
        getWebViewFragments().forEach { it.hideTitleBarLight() }
    }

    /**
     * Only calls showTitleBarLight on every child; no fragment is removed from the stack.
     */
    fun clearWebViewStack(){
        getWebViewFragments().forEach { it.showTitleBarLight() }
    }

    /**
     * Finishes the whole activity rather than popping one page. With intercept true and the top
     * child's URL matched by BackInterceptPlugin, it shows the CLOSE dialog and returns without
     * finishing. The float bar close button uses the default of true.
     */
    fun closeFragment(intercept: Boolean = true) {
        if (!isAdded || isDetached || host == null) {
            Logger2.warn(TAG, "Fragment not properly attached, ignoring close")
            return
        }

        // This can be null or a non-web-view child, in which case the intercept check below is
        // skipped and the activity finishes.
        val topFragment = try {
            val allFragments = childFragmentManager.fragments
            allFragments.lastOrNull()
        } catch (e: IllegalStateException) {
            Logger2.errorWithThrowable(TAG, "Error accessing childFragmentManager in onClose", e)
            // If the child manager cannot be read, the activity is closed anyway instead of
            // leaving the user stuck.
            requireActivity().finish()
            return
        }

        if (intercept && topFragment is MicWebViewFragment && BackInterceptPlugin.isIntercepted(topFragment.getCurrentUrl())) {
            BackInterceptPlugin.showInterceptDialog(requireActivity(), topFragment.getCurrentUrl() ?: "", NavigationAction.CLOSE)
            return
        }
        requireActivity().finish()
    }
    
    /**
     * Used only when no builder was set or restored. Its values differ from restoreBuilderState's
     * per-key defaults: SHOW_DARK against SHOW_LIGHT, and CENTER_FULL against TOP_HORIZONTAL. So a
     * missing saved key does not reproduce this configuration.
     */
    private fun createDefaultBuilder():WebViewBuilder{
        return WebViewBuilder().withShowNativeBar(true)
            .withShowBackBtn(true)
            .withShowTitle(true)
            .withTitleName("")
            .withBackBtnMode(WebViewUIMode.DARK)
            .withTitleMode(WebViewUIMode.DARK)
            .withTitleBarMode(WebViewTitleBarMode.SHOW_DARK)
            .withFloatBarMode(WebViewFloatBarMode.HIDE)
            .withProgressType(WebViewProgressType.CENTER_FULL)
            .withWebViewMatchParent(true)
            .withEnableCookie(true)
            .withInitOldConfig(false)
            .withUnitApp(false)
            .withEnableStatusBar(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener only logs and changes no state.
        childFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener{
            override fun onBackStackChanged() {
                Logger2.info("addOnBackStackChangedListener", "onBackStackChanged: ")
            }
        })
        
        // 创建并注册 OnBackPressedCallback
        backPressedCallback = object : androidx.activity.OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher removes it when the
        // fragment is destroyed. Because it starts disabled, back presses go elsewhere until
        // addInitialWebView enables it.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout must provide p4, whose parent must be a ConstraintLayout because
        // configFloatBar casts its layout params, and J1, the container every child web view is
        // added into.
        return inflater.inflate(R.layout.V, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化 UI 组件
        rlTitleBarContainer = view.findViewById(R.id.p4)
        
        // 注意：不在这里调用 restoreBuilderState 和 addInitialWebView
        // 等待 onViewStateRestored 回调以确保状态已恢复
        Logger2.debug(TAG, "onViewCreated - deferring init until state restoration")
    }
    
    /**
     * Runs after onViewCreated on each view creation, so builder setup and the first web view
     * happen once any saved state is available.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // 尝试从 savedInstanceState 恢复 builder 状态（如果可用）
        if (savedInstanceState != null && !::builder.isInitialized) {
            restoreBuilderState(savedInstanceState)
        }

        // 如果 builder 仍未初始化，使用默认配置
        if (!::builder.isInitialized) {
            Logger2.warn(TAG, "Builder not restored, using default configuration")
            // Reached on first creation without setWebViewBuilder, and also when saved state lacks
            // SAVED_BUILDER_STATE_KEY or restoring threw before assignment.
            builder = createDefaultBuilder()
        }
        
        // 应用配置并初始化 UI
        applyCurrentBuilder()
        
        // 调用模板方法，允许子类在添加 WebView 之前执行初始化
        onAfterStateRestored()
        
        // 添加初始 WebView
        addInitialWebView(builder)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Disabling before teardown keeps back presses from reaching handleBackPressed while there
        // is no view. The next view creation re-enables it through addInitialWebView.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            Logger2.debug(TAG, "BackPressed callback disabled in onDestroyView")
        }
        super.onDestroyView()
    }
    
    private fun updateMicWebViewTitle() {
        // The guard also covers calls made before onViewCreated has bound the container.
        if (!isAdded || isDetached || context == null || !::rlTitleBarContainer.isInitialized) {
            Logger2.warn(TAG, "updateMicWebViewTitle: Fragment or container not ready")
            return
        }
        // 等待布局完成后再读取容器宽度
        rlTitleBarContainer.post {
            try {
                // Checked again because the fragment may detach between posting and running.
                if (!isAdded || isDetached || context == null) {
                    Logger2.warn(TAG, "updateMicWebViewTitle: Fragment detached during post")
                    return@post
                }
                val containerWidth = rlTitleBarContainer.width
                Logger2.debug(TAG, "updateMicWebViewTitle: container width = $containerWidth")
                
                getWebViewFragments().forEach { webViewFragment ->
                    if (webViewFragment.isAdded && !webViewFragment.isDetached) {
                        // Each attached child gets the same container width, so all pages in the
                        // stack share one title padding.
                        webViewFragment.updateTitlePadding(containerWidth)
                    }
                }
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TAG, "Error updating MicWebView titles", e)
            }
        }
    }

    /**
     * Pops every child above the target in one transaction and makes the target visible. It
     * returns false when unattached, when the target is not among the children, or on exception.
     * Example: with stack [A,B,C,D] and target B, C and D are removed, B is shown if hidden, and
     * the stack becomes [A,B].
     */
    fun showSpecificFragment(targetFragment: MicWebViewFragment, useAnimation: Boolean = true): Boolean {
        if (!isAdded || isDetached || host == null) {
            Logger2.warn(TAG, "Host Fragment not properly attached, cannot show specific fragment")
            return false
        }
        
        try {
            val allFragments = childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
            val targetIndex = allFragments.indexOf(targetFragment)
            
            if (targetIndex == -1) {
                Logger2.warn(TAG, "Target fragment not found in stack")
                return false
            }
            
            Logger2.debug(TAG, "Showing fragment at index $targetIndex: ${targetFragment.tag}")
            Logger2.debug(TAG, "Current fragment stack: ${allFragments.map { it.tag }}")
            
            // 获取需要移除的fragment（在目标fragment之上的所有fragment）
            val fragmentsToRemove = allFragments.drop(targetIndex + 1)
            
            // When the target is already on top, a hidden target is shown, and that transaction is
            // left to run asynchronously because nothing executes it immediately.
            if (fragmentsToRemove.isEmpty()) {
                Logger2.debug(TAG, "Target fragment is already the top fragment, no action needed")
                // 如果目标fragment已经是top fragment，确保它是visible的
                if (targetFragment.isHidden) {
                    val transaction = childFragmentManager.beginTransaction()
                    if (useAnimation) {
                        transaction.setCustomAnimations(
                            R.anim.G,
                            R.anim.J
                        )
                    }
                    transaction.show(targetFragment)
                    transaction.commit()
                }
                return true
            }
            
            Logger2.debug(TAG, "Fragments to remove: ${fragmentsToRemove.map { it.tag }}")
            
            val transaction = childFragmentManager.beginTransaction()
            
            if (useAnimation) {
                transaction.setCustomAnimations(
                    R.anim.G,
                    R.anim.J
                )
            }
            
            // 移除目标fragment之上的所有fragment
            fragmentsToRemove.forEach { fragment ->
                Logger2.debug(TAG, "Removing fragment: ${fragment.tag}")
                transaction.remove(fragment)
            }
            
            // 确保目标fragment是可见的
            if (targetFragment.isHidden) {
                Logger2.debug(TAG, "Showing target fragment: ${targetFragment.tag}")
                transaction.show(targetFragment)
            }
            
            transaction.commit()
            // Executed synchronously so the fragment list read next already reflects the removals.
            childFragmentManager.executePendingTransactions()
            
            // 验证结果
            val updatedFragments = childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
            Logger2.debug(TAG, "Updated fragment stack after showing specific fragment: ${updatedFragments.map { it.tag }}")
            
            return true
            
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Error showing specific fragment", e)
            return false
        }
    }

    /**
     * 获取当前栈顶的 WebView 片段，出错时返回 null
     */
    private fun findTopWebViewFragment(): MicWebViewFragment? {
        return try {
            // Filters before taking the last entry, so this returns the last MicWebViewFragment
            // even when another child type is on top. It returns null rather than the primary on
            // error.
            childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }.lastOrNull()
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Error getting current WebView fragment", e)
            null
        }
    }

    /**
     * 处理返回键按下事件的核心方法
     * 
     * 依次检查消费令牌、BackInterceptPlugin 拦截规则、栈顶 WebView 的页面回退，
     * 最后移除栈顶 Fragment，或在只剩一个 Fragment 时结束 Activity。
     * 
     * @param intercept 是否启用拦截处理，默认为 true。
     *                  当为 true 时会检查 BackInterceptPlugin 拦截规则
     *                  当为 false 时直接走默认返回逻辑
     */
    fun handleBackPressed(intercept: Boolean = true) {
        try {
            // Guards against the dispatcher firing while the host is detaching, when
            // requireActivity and the child manager are unusable.
            if (!isAdded || isDetached || host == null) {
                Logger2.warn(TAG, "Fragment not properly attached, ignoring back pressed")
                return
            }

            // 获取当前栈顶WebView片段
            val topFragment = findTopWebViewFragment()
            
            // 1. 首先检查是否有消费令牌（仅在需要拦截处理时）
            if (intercept && topFragment != null && topFragment.componentsFragment.getWebView() != null) {
                // Runs only when intercept is true and the top page has a web view. When hasMark
                // is true the mark is consumed and the press ends, so each press spends at most
                // one mark.
                val currentUrl = topFragment.getCurrentUrl()
                val webView = topFragment.componentsFragment.getWebView()!!
                
                if (BackConsumeHandler.hasMark(currentUrl, webView)) {
                    BackConsumeHandler.consumeMark(topFragment.getCurrentUrl() ?: "", topFragment.componentsFragment.getWebView()!!)
                    return
                }
            }
            
            // 2. 使用 BackInterceptPlugin 统一检查
            // 仅在需要拦截处理时进行拦截检查
            if (intercept && topFragment != null && BackInterceptPlugin.isIntercepted(topFragment.getCurrentUrl())) {
                BackInterceptPlugin.showInterceptDialog(
                    requireActivity(),
                    topFragment.getCurrentUrl() ?: "",
                    NavigationAction.GO_BACK
                )
                return
            }

            Logger2.debug(TAG, "onBackPressed - using optimized Navigation approach")

            // No web-view child exists, so there is nothing to pop and the activity closes.
            if (topFragment == null) {
                requireActivity().finish()
                return
            }

            // 3. 让栈顶 Fragment 处理返回键
            Logger2.debug(TAG, "Top fragment can go back: ${topFragment.canGoBack()}")
            // In-page history is used first; the stack is popped only when the top web view cannot
            // go back.
            if (topFragment.canGoBack()) {
                topFragment.goBack()
                return
            }

            // 4. 如果 Fragment 无法返回，根据栈中 Fragment 数量决定
            val allFragments = childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
            Logger2.debug(TAG, "FragmentManager fallback - Total fragments: ${allFragments.size}")

            allFragments.forEachIndexed { index, fragment ->
                Logger2.debug(TAG, "Fragment $index: tag=${fragment.tag}, hidden=${fragment.isHidden}, detached=${fragment.isDetached}")
            }

            // Example: with stack [A,B] and B unable to go back, B is removed and A is shown if
            // hidden. With stack [A], the activity finishes.
            if (allFragments.size <= 1) {
                Logger2.debug(TAG, "Only one or no fragment remaining, finishing activity")
                requireActivity().finish()
            } else {
                // 移除栈顶 Fragment，显示前一个
                val topFragment = allFragments.last()
                Logger2.debug(TAG, "Removing top fragment: ${topFragment.tag}")

                val transaction = childFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.G, R.anim.J)  // 退出动画

                transaction.remove(topFragment)

                // 显示前一个 Fragment
                if (allFragments.size > 1) {
                    val previousFragment = allFragments[allFragments.size - 2]
                    if (previousFragment.isHidden) {
                        transaction.show(previousFragment)
                    }
                }

                // Committed asynchronously; the child list changes after this method returns.
                transaction.commit()
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Error in FragmentManager back handling", e)
            // Any failure while handling back closes the activity.
            requireActivity().finish()
        }
    }

    /**
     * 删除指定的 WebView Fragment 从栈中
     * 
     * 检查 fragment 在栈中的位置：
     * - 如果是栈顶：使用 handleBackPressed() 处理返回导航
     * - 如果不是栈顶：直接删除该 fragment 并处理栈
     * 
     * @param targetFragment 要删除的 MicWebViewFragment
     * @return 返回是否成功删除了 fragment
     */
    fun removeWebViewFragment(targetFragment: MicWebViewFragment): Boolean {
        if (!isAdded || isDetached || host == null) {
            Logger2.warn(TAG, "Host Fragment not properly attached, cannot remove fragment")
            return false
        }

        try {
            val allFragments = childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
            val targetIndex = allFragments.indexOf(targetFragment)

            if (targetIndex == -1) {
                Logger2.warn(TAG, "Target fragment not found in stack")
                return false
            }

            Logger2.debug(TAG, "Removing fragment at index $targetIndex: ${targetFragment.tag}")
            Logger2.debug(TAG, "Current fragment stack: ${allFragments.map { it.tag }}")

            // 检查 fragment 是否是栈顶
            val isTopFragment = targetFragment == childFragmentManager.fragments.last()

            if (isTopFragment) {
                // 如果是栈顶 fragment，使用 handleBackPressed() 处理返回导航
                Logger2.debug(TAG, "Target is top fragment, using onBackPressed")
                // Back handling may show the intercept dialog, consume a mark or only navigate
                // page history, so true here means handling ran, not that the fragment left the
                // stack.
                handleBackPressed()
                return true
            } else {
                // 如果不是栈顶，直接删除该 fragment
                val transaction = childFragmentManager.beginTransaction()
                
                // 删除目标 fragment
                transaction.remove(targetFragment)
                Logger2.debug(TAG, "Removing target fragment: ${targetFragment.tag}")

                transaction.commit()
                // Runs synchronously so the log below sees the stack after removal. Because the
                // target is not on top, nothing needs to be shown.
                childFragmentManager.executePendingTransactions()

                // 验证结果
                val updatedFragments = childFragmentManager.fragments.mapNotNull { it as? MicWebViewFragment }
                Logger2.debug(TAG, "Updated fragment stack after removal: ${updatedFragments.map { it.tag }}")

                return true
            }

        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Error removing fragment from stack", e)
            return false
        }
    }

    // =============== 生命周期管理方法 ===============
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        // The builder is saved only if initialized. Without it, nothing is stored and the next
        // restoration falls back to createDefaultBuilder.
        super.onSaveInstanceState(outState)
        
        // 保存 builder 到 outState
        if (::builder.isInitialized) {
            saveBuilderState(outState)
        }
    }
    
    /**
     * 保存 WebViewBuilder 的状态到 Bundle
     */
    private fun saveBuilderState(outState: Bundle) {
        // Each field goes under its own key, and enums are stored as their name strings, which
        // become null when the enum is null. Keys must match restoreBuilderState verbatim.
        // searchEntrance, searchRouter and searchEntranceClick are not saved, so after recreation
        // configFloatBar skips the search entrance branch.
        val builderBundle = Bundle()
        
        // 保存 WebViewBuilder 的所有字段
        builderBundle.putBoolean("_isAutoClearCache", builder.autoClearCache)
        builderBundle.putBoolean("_isShowNativeBar", builder.showNativeBar)
        builderBundle.putString("_backBtnMode", builder.backBtnMode?.name)
        builderBundle.putBoolean("_isShowBackBtn", builder.showBackBtn)
        builderBundle.putBoolean("_isShowTitle", builder.showTitle)
        builderBundle.putString("_titleMode", builder.titleMode?.name)
        builderBundle.putString("_titleName", builder.titleName)
        builderBundle.putString("_currency", builder.currency)
        builderBundle.putInt("_titleBarBackgrondColor", builder.titleBarBackgroundColor)
        builderBundle.putFloat("_titleBarBackgroundColorAlpha", builder.titleBarBackgroundColorAlpha)
        builderBundle.putBoolean("_isShowFloatBarMoreMenu", builder.showFloatBarMoreMenu)
        builderBundle.putBoolean("_isShowFloatBarCloseMenu", builder.showFloatBarCloseMenu)
        builderBundle.putString("_titleBarMode", builder.titleBarMode?.name)
        builderBundle.putString("_floatBarMode", builder.floatBarMode?.name)
        builderBundle.putString("_targetUrl", builder.targetUrl)
        builderBundle.putString("_progressType", builder.progressType?.name)
        builderBundle.putInt("_indicatorColor", builder.colorId)
        builderBundle.putBoolean("_isWebViewMatchParent", builder.webViewMatchParent)
        builderBundle.putBoolean("_enableCookie", builder.enableCookie)
        builderBundle.putBoolean("_isInitOldConfig", builder.initOldConfig)
        builderBundle.putBoolean("_isUnitApp", builder.unitApp)
        builderBundle.putBoolean("_enableStatusBar", builder.enableStatusBar)

        // 保存 headers Map（需要单独处理）
        builder.headers?.let { headers ->
            val headersBundle = Bundle()
            // Null keys or values are skipped, so the restored map contains only non-null String
            // pairs.
            headers.forEach { (key, value) ->
                if (key != null && value != null) {
                    headersBundle.putString(key, value)
                }
            }
            builderBundle.putBundle("_headers", headersBundle)
        }
        
        outState.putBundle(SAVED_BUILDER_STATE_KEY, builderBundle)
    }
    
    /**
     * 从 Bundle 中恢复 WebViewBuilder 的状态
     */
    private fun restoreBuilderState(savedInstanceState: Bundle) {
        // If anything throws before the apply block finishes, builder stays unassigned and
        // onViewStateRestored falls back to the default builder.
        try {
            val builderBundle = savedInstanceState.getBundle(SAVED_BUILDER_STATE_KEY)
            if (builderBundle == null) {
                Logger2.warn(TAG, "No saved builder state found")
                return
            }
            
            // 创建新的 builder 实例并恢复所有字段
            builder = WebViewBuilder().apply {
                // These defaults apply only to absent keys. Since saveBuilderState writes every
                // key, they mostly matter for enum strings that were null or no longer match a
                // constant.
                autoClearCache = builderBundle.getBoolean("_isAutoClearCache", true)
                showNativeBar = builderBundle.getBoolean("_isShowNativeBar", false)
                backBtnMode = parseEnumValue<WebViewUIMode>(builderBundle.getString("_backBtnMode")) ?: WebViewUIMode.DARK
                showBackBtn = builderBundle.getBoolean("_isShowBackBtn", false)
                showTitle = builderBundle.getBoolean("_isShowTitle", false)
                titleMode = parseEnumValue<WebViewUIMode>(builderBundle.getString("_titleMode")) ?: WebViewUIMode.DARK
                titleName = builderBundle.getString("_titleName")
                currency = builderBundle.getString("_currency")
                // The Long literal is narrowed with toInt so it fits the Int default of getInt; it
                // evaluates to -1.
                titleBarBackgroundColor = builderBundle.getInt("_titleBarBackgrondColor", 0xFFFFFFFF.toInt())
                titleBarBackgroundColorAlpha = builderBundle.getFloat("_titleBarBackgroundColorAlpha", 1.0f)
                showFloatBarMoreMenu = builderBundle.getBoolean("_isShowFloatBarMoreMenu", false)
                showFloatBarCloseMenu = builderBundle.getBoolean("_isShowFloatBarCloseMenu", true)
                titleBarMode = parseEnumValue<WebViewTitleBarMode>(builderBundle.getString("_titleBarMode")) ?: WebViewTitleBarMode.SHOW_LIGHT
                floatBarMode = parseEnumValue<WebViewFloatBarMode>(builderBundle.getString("_floatBarMode")) ?: WebViewFloatBarMode.HIDE
                targetUrl = builderBundle.getString("_targetUrl")
                progressType = parseEnumValue<WebViewProgressType>(builderBundle.getString("_progressType")) ?: WebViewProgressType.TOP_HORIZONTAL
                colorId = builderBundle.getInt("_indicatorColor", R.color.U)
                webViewMatchParent = builderBundle.getBoolean("_isWebViewMatchParent", true)
                enableCookie = builderBundle.getBoolean("_enableCookie", true)
                initOldConfig = builderBundle.getBoolean("_isInitOldConfig", false)
                unitApp = builderBundle.getBoolean("_isUnitApp", false)
                enableStatusBar = builderBundle.getBoolean("_enableStatusBar", true)

                // 恢复 headers Map
                val headersBundle = builderBundle.getBundle("_headers")
                if (headersBundle != null) {
                    val headersMap = mutableMapOf<String, String>()
                    try {
                        val headerKeys = headersBundle.keySet()
                        for (headerKey in headerKeys) {
                            // A header stored with a null value comes back as an empty string.
                            headersMap[headerKey] = headersBundle.getString(headerKey) ?: ""
                        }
                        // Headers are assigned only after every key is read. On an exception,
                        // headers keep whatever WebViewBuilder starts with.
                        headers = headersMap
                    }catch (e:Exception){
                        Logger2.warnWithThrowable(TAG,"Failed to restore headers" ,e)
                    }
                }
            }
            
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Failed to restore builder state", e)
        }
    }
    
    /**
     * 配置浮动标题栏
     * 
     * 使用 isAdded 和 isDetached 检查确保 fragment 仍然有效
     */
    private fun configFloatBar(builder: WebViewBuilder) {
        // 检查 fragment 是否仍然有效，避免在 detached 状态时执行 UI 操作
        if (!isAdded || isDetached || context == null) {
            Logger2.warn(TAG, "configFloatBar: Fragment not attached, skipping configuration")
            return
        }
        
        // Read again into a non-null local for the status bar height lookups below.
        val context = this.context ?: return
        
        // Both branches give the container a top margin of the status bar height. Only the
        // initOldConfig branch also sets visibility from floatBarMode, and any other mode leaves
        // visibility unchanged.
        if (!builder.initOldConfig) {
            (rlTitleBarContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = FMFStatusBarUtil.getStatusBarHeight(context)
        } else {
            when (builder.floatBarMode) {
                WebViewFloatBarMode.SHOW -> rlTitleBarContainer.visibility = View.VISIBLE
                WebViewFloatBarMode.HIDE -> rlTitleBarContainer.visibility = View.GONE
            }
            (rlTitleBarContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = FMFStatusBarUtil.getStatusBarHeight(context)
        }
        // Clearing first means repeated calls, such as from the JS data callback, replace the
        // buttons instead of stacking them.
        rlTitleBarContainer.removeAllViews()

        // Buttons are chosen in priority order: search entrance, then both menus, then more only,
        // then close only. With none of these set, the container stays empty. A null
        // searchEntrance counts as false.
        if(builder.searchEntrance ?: false) {
            val view = LayoutInflater.from(context).inflate(R.layout.W, rlTitleBarContainer, false)
            view?.setOnClickListener {
                // A null searchRouter is passed as "".
                builder.searchEntranceClick?.invoke(builder.searchRouter ?: "")
            }
            rlTitleBarContainer.addView(view)
        } else if (builder.showFloatBarMoreMenu && builder.showFloatBarCloseMenu) {
            LayoutInflater.from(context).inflate(R.layout.X0, rlTitleBarContainer, false)?.let { container ->
                container.findViewById<RelativeLayout>(R.id.H0)?.setOnClickListener {
                    // Reads the builder passed in, which may come from a JS callback, not from the
                    // builder field.
                    onUrlSelected(builder.targetUrl)
                }
                container.findViewById<RelativeLayout>(R.id.G0)?.setOnClickListener {
                    // Uses closeFragment's default intercept of true, so an intercepted URL shows
                    // the CLOSE dialog.
                    closeFragment()
                }
                rlTitleBarContainer.addView(container)
            }
        } else if (builder.showFloatBarMoreMenu) {
            LayoutInflater.from(context).inflate(R.layout.Z0, rlTitleBarContainer, false)?.let { container ->
                container.findViewById<RelativeLayout>(R.id.H0)?.setOnClickListener {
                    onUrlSelected(builder.targetUrl)
                }
                rlTitleBarContainer.addView(container)
            }
        } else if (builder.showFloatBarCloseMenu) {
            LayoutInflater.from(context).inflate(R.layout.Y0, rlTitleBarContainer, false)?.let { container ->
                container.findViewById<RelativeLayout>(R.id.G0)?.setOnClickListener {
                    closeFragment()
                }
                rlTitleBarContainer.addView(container)
            }
        }

        // Titles are re-padded after the buttons change, because the container width may differ.
        updateMicWebViewTitle()
    }
    
    /**
     * 检查并应用当前的 builder 配置
     */
    private fun applyCurrentBuilder() {
        // Always uses the field. JS callbacks call configFloatBar with their own builder without
        // updating the field, so onSaveInstanceState still saves the field's values.
        configFloatBar(builder)
    }
    
    // =============== WebView 管理方法 ===============
    
    /**
     * 安全地解析枚举值，如果字符串为null或无效则返回null
     */
    private inline fun <reified T : Enum<T>> parseEnumValue(value: String?): T? {
        // Null, empty or whitespace strings return null, and names are case-sensitive. For
        // example, "DARK" gives WebViewUIMode.DARK, while "dark" is logged and returns null, so
        // the caller's default applies.
        return value?.takeIf { it.isNotBlank() }?.let { name ->
            try {
                enumValueOf<T>(name)
            } catch (e: IllegalArgumentException) {
                Logger2.warn(TAG, "Invalid enum value: $name for ${T::class.simpleName}")
                null
            }
        }
    }

    /**
     * 添加初始 WebView 到容器中
     */
    private fun addInitialWebView(webViewBuilder: WebViewBuilder) {
        // The builder is set on every call, even when the primary was added earlier.
        primaryWebViewFragment.setWebViewBuilder(webViewBuilder)
        
        // 使用动画效果添加第一个 WebView
        if (childFragmentManager.fragments.isEmpty()) {
        // The identity hash tag is distinct per instance. The transaction is not added to the back
        // stack, so removal is done by handleBackPressed rather than by popping.
        val transaction = childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.H,      // enter
                R.anim.I,      // exit
                R.anim.G,   // popEnter
                R.anim.J     // popExit
            )
            .add(R.id.J1, primaryWebViewFragment, System.identityHashCode(primaryWebViewFragment).toString())

        transaction.commit()
        // Executed synchronously so the primary is in the child list before its callbacks are set
        // and trimBackStack runs.
        childFragmentManager.executePendingTransactions()
        }
        
        // onViewStateRestored 中，确保第一个 WebView 已添加到容器
        // 此时可以启用拦截处理
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = true
            Logger2.debug(TAG, "BackPressed callback enabled after first WebView created")
        }

        // Each callback hands the primary's webController to onAgentWebReady and forwards the
        // string to urlListener, if one is set.
        primaryWebViewFragment.setWebTitleCallback {
            onAgentWebReady(this.primaryWebViewFragment.componentsFragment.webController)
            urlListener?.invoke(it)
        }

        // A null builder from JS falls back to the one the page was created with, and either way
        // the float bar is rebuilt.
        primaryWebViewFragment.setJsDataCallback { newBuilder ->
             configFloatBar(newBuilder ?: webViewBuilder)
        }
        
        trimBackStack()
    }

    /**
     * Default no-op hook, called on each web title callback with a holder that may be null.
     */
    open fun onAgentWebReady(micAgentWeb: AgentWebHolder?){}
    
    /**
     * 压入新的 WebView
     */
    fun pushWebView(webViewBuilder: WebViewBuilder) {
        // Each push creates a new child, adds it in J1 on top and hides the previous top in the
        // same transaction, so only the new page is visible. Exceptions are printed and swallowed,
        // and an exception before the commit leaves the stack unchanged.
        try {
            val microWebViewFragment = MicWebViewFragment()
            microWebViewFragment.setWebViewBuilder(webViewBuilder)
            
            val transaction = childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.H,      // enter
                    R.anim.I,      // exit
                    R.anim.G,   // popEnter
                    R.anim.J     // popExit
                )
                .add(R.id.J1, microWebViewFragment, System.identityHashCode(microWebViewFragment).toString())
            
            // Looked up before the commit, so this is the previous top. If the child manager
            // cannot be read, the primary is hidden instead.
            val top = getTopWebViewFragment()
                transaction.hide(top)
            
            transaction.commit()
            childFragmentManager.executePendingTransactions()

            // Callbacks are attached after the transaction executes, using this page's own builder
            // as the fallback in the JS callback.
            microWebViewFragment.setWebTitleCallback {
                onAgentWebReady(microWebViewFragment.componentsFragment.webController)
                urlListener?.invoke(it)
            }

            microWebViewFragment.setJsDataCallback { newBuilder ->
                configFloatBar(newBuilder ?: webViewBuilder)
            }
            
            trimBackStack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns unless backStackEntryCount exceeds maxBackStackSize. Each call trims one entry: it
     * removes the first child fragment and drops the oldest record of FragmentManager's private
     * mBackStack through reflection. For example, 16 entries become 15, which is still above the
     * limit.
     */
    private fun trimBackStack(){
        if (childFragmentManager.backStackEntryCount <= maxBackStackSize) {
            return
        }

        try {
            // 通过反射直接裁剪 FragmentManager 内部的回退栈
            val field = FragmentManager::class.java.getDeclaredField("mBackStack")
            // Relies on the library keeping a field named mBackStack. If it is absent, the
            // NoSuchFieldException is caught and printed, and nothing is trimmed.
            field.isAccessible = true
            val mBackStack: ArrayList<*> =
                field.get(childFragmentManager) as ArrayList<*>
            val transaction = childFragmentManager.beginTransaction()
            val list = childFragmentManager.fragments
            list.firstOrNull()?.let {
                // The first child is the bottom page, usually the primary.
                transaction.remove(it)
                transaction.commit()
            }
            mBackStack.removeAt(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
