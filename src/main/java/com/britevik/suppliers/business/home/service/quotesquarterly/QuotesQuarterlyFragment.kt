/*
 * Shows the quotes quarterly list in one of two modes, chosen by a string argument: embedded on
 * the home page, or as a page of its own. onCreate reads that argument and sets the presenter's
 * footer rows, and the layout is then inflated for that mode. onViewCreated wires the adapter and
 * the pull-to-refresh listeners, then calls refresh. In home mode refresh fetches a config and
 * fills the adapter itself, showing a prompt view when the user is missing or the company info is
 * incomplete. Otherwise the presenter loads pages and calls back into showList and
 * setRefreshEnabled.
 */
package com.britevik.suppliers.business.home.service.quotesquarterly

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.resultview.model.FutureResultBtnBean
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.CommonConfig

/**
 * quotes quarterly模块相关代码
 */
class QuotesQuarterlyFragment : BaseCacheViewFragment(), QuotesQuarterlyContract.View2 {
    /**
     * Each of these three lookups runs once, on first access, and keeps its result, so none may be
     * read before rootView exists or it stays null for the fragment's life.
     */
    private val emptyView by lazy {
        rootView?.findViewById<View>(R.id.fD0)
    }
    private val refreshLayout by lazy {
        rootView?.findViewById<MICPullToRefreshView>(R.id.gD0)
    }
    private val recyclerView: RecyclerView? by lazy {
        rootView?.findViewById(R.id.V50)
    }

    /**
     * Set in onCreate and detached in onDestroy, so it is initialized before any view callback
     * uses it.
     */
    private lateinit var mQuotesQuarterlyPresenter: QuotesQuarterlyContract.Presenter
    /**
     * Initialized only in onViewCreated; because it is lateinit, calling showList or refresh
     * earlier would throw.
     */
    private lateinit var mAdapter: QuotesQuarterlyAdapter
    /**
     * Read from the arguments in onCreate and compared with the companion constants to choose the
     * layout, the scrolling and the footer rows; null or any other value counts as standalone mode
     * with no footer enabled.
     */
    private var fromPage: String? = null

    /**
     * 创建空白页view
     */
    private fun createEmptyView(commonConfig: CommonConfig?): View? {
        // Picks one of three views: the missing-user prompt when embedded on home with no user, a
        // blank View when not on home or when the company info is complete, and otherwise the
        // incomplete-company prompt. Returns null if the fragment has no context.
        val fromHome = fromPage == INTENT_VALUE_FROM_HOME
        if (fromHome && LoginUserInfoManager.getInstance().isUserMissing()) {
            return FutureResultView(context ?: return null).apply {
                setIconResource(R.drawable.Ip)
                // Both prompts size the icon to 200 by 138 dp and set a 60 dp top margin; if the
                // icon's layout params are not ConstraintLayout params, the cast yields null and
                // no margin is set.
                setIconLayoutParams(
                    FutureLayoutParams(
                        DensityUtils.dipToPx(context, 200f).toInt(),
                        DensityUtils.dipToPx(context, 138f).toInt()
                    )
                )
                (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    0, DensityUtils.dipToPx(context, 60f).toInt(), 0, 0
                )
                setTipContent(getString(R.string.Iw), 12f)
                setActionBtns(
                    listOf(
                        FutureResultBtnBean().apply {
                            background = (GlobalConfig.getForegroundDrawable())
                            padding = (
                                FuturePadding(
                                    DensityUtils.dipToPx(context, 38f).toInt(),
                                    DensityUtils.dipToPx(context, 8f).toInt(),
                                    DensityUtils.dipToPx(context, 38f).toInt(),
                                    DensityUtils.dipToPx(context, 8f).toInt()
                                )
                            )
                            textContent = (getString(R.string.iD))
                            textSize = (
                                DensityUtils.spToPx(
                                    context, 16f
                                )
                            )
                            onClickListener = View.OnClickListener {
                            }
                        }
                    )
                )
            }
        } else if (!fromHome || (commonConfig != null && commonConfig.isCompanyInfoComplement())) {
            return View(context)
        } else {
            // When reached from refresh, this branch means a user exists but the company info is
            // incomplete, since refresh asks for an empty view only in those two cases.
            return FutureResultView(context ?: return null).apply {
                setIconResource(R.drawable.Ip)
                setIconLayoutParams(
                    FutureLayoutParams(
                        DensityUtils.dipToPx(context, 200f).toInt(),
                        DensityUtils.dipToPx(context, 138f).toInt()
                    )
                )
                (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    0, DensityUtils.dipToPx(context, 60f).toInt(), 0, 0
                )
                setTipContent(getString(R.string.Hw), 12f)
                setActionBtns(
                    listOf(
                        FutureResultBtnBean().apply {
                            background = (GlobalConfig.getForegroundDrawable())
                            padding = (
                                FuturePadding(
                                    DensityUtils.dipToPx(context, 38f).toInt(),
                                    DensityUtils.dipToPx(context, 8f).toInt(),
                                    DensityUtils.dipToPx(context, 38f).toInt(),
                                    DensityUtils.dipToPx(context, 8f).toInt()
                                )
                            )
                            textContent = (getString(R.string.mj))
                            textSize = (
                                DensityUtils.spToPx(
                                    context, 16f
                                )
                            )
                            onClickListener = View.OnClickListener {
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * fromPage is already set here because onCreate runs before the view is created, so it decides
     * between the home layout and the standalone layout.
     */
    override fun onCreateCacheView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = layoutInflater.inflate(
        if (fromPage == INTENT_VALUE_FROM_HOME) R.layout.a6
        else R.layout.d7, container, false
    )

    /**
     * The presenter calls this after every load, whether it succeeded or failed; it hides the
     * separate empty view, shows the refresh container and stops both the pull-to-refresh and
     * load-more indicators.
     */
    override fun showList(result: List<QuotesQuarterlyMutiItem>?) {
        mAdapter.setNewData(result)
        emptyView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    /**
     * 加载数据
     */
    fun refresh(result: List<QuotesQuarterlyMutiItem>? = null) {
        // In home mode the list does not scroll by itself and the presenter is not asked for data;
        // the adapter is filled from the result argument, which is null when called from
        // onViewCreated.
        if (fromPage == INTENT_VALUE_FROM_HOME) {
            //在首页时列表本身不可纵向滚动
            recyclerView?.layoutManager =
                object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }

            //获取配置后，决定展示列表还是空白页
            ConfigsManager.getConfig(context,
                { commonConfig ->
                    //未登录或没有完善公司信息时，展示配置空白页
                    if (LoginUserInfoManager.getInstance()
                            .isUserMissing() || !commonConfig.isCompanyInfoComplement()
                    ) {
                        // The prompt becomes the adapter's empty view, and the empty list passed
                        // next makes that prompt what the user sees.
                        mAdapter.setEmptyView(createEmptyView(commonConfig))
                        mAdapter.setNewData(listOf())
                    } else {
                        mAdapter.setEmptyView(View(context))
                        mAdapter.setNewData(result)
                    }
                })
        } else {
            // Standalone mode loads the current page through the presenter, which answers through
            // showList.
            mQuotesQuarterlyPresenter.getData()
        }
    }

    /**
     * Despite the name, this switches only load-more; the presenter turns it off once a page
     * returns fewer items than the page size.
     */
    override fun setRefreshEnabled(enable: Boolean) {
        refreshLayout?.setEnableLoadMore(enable)
    }

    override fun getAppContext(): Context? {
        return context
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter has to exist before the footer flags below are set on it.
        mQuotesQuarterlyPresenter = QuotesQuarterlyPresenter().apply {
            attachView(this@QuotesQuarterlyFragment)
        }
        fromPage = arguments?.getString(INTENT_KEY_FROM_PAGE)
        // Home mode appends a see-more row after the last page, and the standalone quotes
        // quarterly page appends a no-more-data row; any other value enables neither.
        if (fromPage == INTENT_VALUE_FROM_HOME) {
            mQuotesQuarterlyPresenter.setSeeMoreEnabled(true)
        } else if (fromPage == INTENT_VALUE_FROM_QUOTES_QUARTERLY) {
            mQuotesQuarterlyPresenter.setNoMoreDataEnabled(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's link to this fragment, pairing with attachView in onCreate.
        mQuotesQuarterlyPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A plain vertical layout manager is set first; in home mode refresh replaces it with one
        // that cannot scroll vertically.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty and shows the page-empty view below until data arrives or
        // refresh replaces that empty view.
        mAdapter = QuotesQuarterlyAdapter(emptyList())
        recyclerView?.adapter = mAdapter
        mAdapter.setEmptyView(
            //设置空白页
            SupplierPageEmptyView(context).apply {
                this.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                this.setMsg(R.drawable.zm)
                this.setErrorTip(this.context.getString(R.string.vG))
            }
        )
        // Pull-to-refresh restarts from page 1, while load-more asks for whatever page the
        // presenter has advanced to.
        refreshLayout?.setOnRefreshListener {
            mQuotesQuarterlyPresenter.getData(true)
        }
        refreshLayout?.setOnLoadMoreListener {
            mQuotesQuarterlyPresenter.getData()
        }
        // Starts the first load only after the adapter and listeners are ready.
        refresh()
    }

    companion object {
        const val INTENT_KEY_FROM_PAGE = "intent_key_fromPage" //打开页面时所在的页面类型
        const val INTENT_VALUE_FROM_HOME = "intent_value_from_home" //模块内部在首页
        const val INTENT_VALUE_FROM_QUOTES_QUARTERLY =
            "intent_value_from_quotes_quarterly" //模块内部在quotes quarterly页

        /**
         * 用于获取实例的方法
         * @return QuotesQuarterlyFragment
         */
        @JvmStatic
        fun newInstance(fromPage: String): QuotesQuarterlyFragment {
            // Passes fromPage through the arguments bundle so onCreate can read it back, also
            // after the system recreates the fragment.
            val bundle = Bundle()
            bundle.putString(INTENT_KEY_FROM_PAGE, fromPage)
            val kc = QuotesQuarterlyFragment().apply {
                this.arguments = bundle
            }
            return kc
        }
    }
}
