/*
 * Drives a paged, filterable list of success stories. Each request goes through RequestCenter with
 * the current province key, industry key and page. Page-1 responses go to the first-page handlers,
 * which rebuild the filter lists and replace the shared `stories` list. Later pages go to the
 * next-page handlers, which append to that list, and the adapter reads it directly. Header and
 * footer clicks open drop-down popups built from those filter lists; picking an entry stores its
 * key, resets `page` to 1 and fetches again. `start()` creates the adapter and wires the
 * listeners, and `loadData()` clears both filters and loads page 1.
 */
package com.britevik.suppliers.business.discovery

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import app.tracking2.DiscoverEvents
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.business.discovery.SuccessStoryDisplay.SuccessStoryContractPresenter
import com.britevik.suppliers.business.discovery.SuccessStoryDisplay.SuccessStoryContractView
import com.britevik.suppliers.module.discovery.course.Industry
import com.britevik.suppliers.module.discovery.course.Province
import com.britevik.suppliers.module.discovery.course.SuccessStory
import com.britevik.suppliers.module.discovery.course.SuccessStoryListRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.SuccessStoryIntentHandler
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.PopupManager
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.nineoldandroids.animation.ValueAnimator
import java.util.Collections

@NBSInstrumented
class SuccessStoryPresenter(view: SuccessStoryContractView) : SuccessStoryContractPresenter {

    /**
     * Header/footer colours: the first is the background while a popup is open, the second is the
     * text colour when no filter is set, and the third is used while a popup is open or a filter
     * is active.
     */
    private val defaultBackgroundColor = "#f5f7fa"
    private val defaultTextColor = "#555555"
    private val selectedColor = "#0088F0"

    /**
     * Handed to SuccessStoryAdapter in start() and only ever cleared or appended in place, so the
     * adapter sees every change after notifyDataSetChanged.
     */
    private var stories: MutableList<SuccessStory> = arrayListOf()
    /**
     * Rebuilt on each usable first page; element 0 is always a synthetic entry with an empty key
     * that stands for no industry filter.
     */
    private var industries: MutableList<Industry> = arrayListOf()
    /**
     * Replaced wholesale from the response with no synthetic entry; the footer popup adds its own
     * "all" entry when it builds its grids.
     */
    private var provinces: List<Province> = arrayListOf()

    /**
     * An empty key means no filter for that dimension; both keys go into every request and
     * loadData() clears them.
     */
    private var industryKey: String = ""
    private var provinceKey: String = ""

    /**
     * The next page to request. Example: loadData() sets 1, a non-empty first page makes it 2, a
     * pull-up asks for 2 and on success makes it 3. retryLastRequest() reads it to pick the
     * handlers.
     */
    private var page: Int = 1

    var contractView: SuccessStoryContractView = view

    private var storyAdapter: SuccessStoryAdapter? = null

    /**
     * Installed on the empty view when a response lacks the category or province list. Its button
     * calls retryLastRequest(). The title colour and text are only applied while a host activity
     * is present.
     */
    private val emptyViewBinder: (View, ImageView?, TextView?, TextView?) -> Unit =
        { convertView, imgView, titleLabel, referBtn ->
            titleLabel?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            imgView?.setBackgroundResource(R.drawable.xm)
            referBtn?.text = contractView.hostActivity?.getString(R.string.ty)
            referBtn?.setOnClickListener { retryLastRequest() }
            contractView.hostActivity?.let { hostActivity ->
                titleLabel?.setTextColor(hostActivity.resources.getColor(R.color.m2))
                titleLabel?.maxLines = 2
                titleLabel?.text = hostActivity.getString(R.string.uy)
            }
        }

    /**
     * Handles page-1 responses. It always completes the refresh and saves the refresh time, then
     * picks one of four outcomes. Other response types only get the refresh completed.
     */
    private val onFirstPageLoaded:(Any)->Unit = { rspObj->
        this.contractView.refreshListView.onRefreshComplete()
        DensityUtil.saveRefreshTime(SuccessStoryFragment.refreshTimeKey)
        if (rspObj is SuccessStoryListRsp) {
            // The label is read back from the store right after it is saved, so it shows the time
            // just recorded.
            this.contractView.refreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(SuccessStoryFragment.refreshTimeKey, ""))
            val rsp = rspObj
            // Null content shows the plain empty page; neither the filter lists nor `page` change.
            if (rsp.content == null) {
                contractView.emptyView.mode = SupplierPageEmptyView.PageMode.PageEmpty
                this.contractView.showStatusView(false)
            } else if (rsp.content?.catList.isNullOrEmpty() || rsp.content?.provList.isNullOrEmpty()) {
                contractView.emptyView.setAdapter(emptyViewBinder)
                this.contractView.showStatusView()
            } else if (rsp.content?.list?.isEmpty() == true) {
                industries.clear()
                // The "all" entry gets an empty key; its title falls back to an empty string when
                // no host activity exists.
                val industry = Industry("", contractView.hostActivity?.getString(R.string.Ou0) ?: "")
                industries.add(industry)
                industries.addAll(rsp.content?.catList ?: listOf())
                provinces = rsp.content?.provList ?: listOf()
                contractView.emptyView.mode = SupplierPageEmptyView.PageMode.PageEmpty
                contractView.showStatusView()
                AnalyticsHelper.logPageEvent("17036", "T0019", "0") //success story 无搜索结果

            } else {
                industries.clear()
                val industry = Industry("", contractView.hostActivity?.getString(R.string.Ou0) ?: "")
                industries.add(industry)
                industries.addAll(rsp.content?.catList ?: listOf())
                provinces = rsp.content?.provList ?: listOf()
                // The page is advanced before the list is replaced: a page-1 result turns 1 into
                // 2, so the next pull-up asks for page 2.
                page++
                stories.clear()
                stories.addAll(rsp.content?.list ?: listOf())
                // No-op until start() has created the adapter.
                storyAdapter?.notifyDataSetChanged()
                this.contractView.showContent()
            }
        }
    }

    /**
     * Logs the failure together with the current filters and page, then shows the network-error
     * mode. `stories` and `page` are left unchanged.
     */
    private val onFirstPageError: (String, String?) -> Unit = { taskId, errstr ->
        DiscoverEvents.logError(
            "discover_success_story",
            taskId,
            "$errstr | province=$provinceKey industry=$industryKey page=$page"
        )
        contractView.refreshListView.onRefreshComplete()
        contractView.emptyView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        contractView.showStatusView()
    }

    /**
     * 下拉刷新
     */
    private val onPullDown: (PullToRefreshBase<ListView>?) -> Unit = {
        page = 1
        RequestCenter.getSuccessStoryList(
            provinceKey, industryKey, page,
            object : ResponseCallbackWithUnit<SuccessStoryListRsp>(
                null,
                onFirstPageLoaded,
                onFirstPageError
            ) {})
    }

    /**
     * 上拉加载
     */
    private val onPullUp: (PullToRefreshBase<ListView>?) -> Unit = {
        RequestCenter.getSuccessStoryList(
            provinceKey, industryKey, page,
            object : ResponseCallbackWithUnit<SuccessStoryListRsp>(
                null,
                onNextPageLoaded,
                onNextPageError
            ) {})
    }

    /**
     * Handles responses for pages after the first. It appends to `stories` and never reloads the
     * filter lists.
     */
    private val onNextPageLoaded: (Any)->Unit = { rspObj->
        contractView.refreshListView.onRefreshComplete()
        DensityUtil.saveRefreshTime(SuccessStoryFragment.refreshTimeKey)
        if (rspObj is SuccessStoryListRsp) {
            contractView.refreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(SuccessStoryFragment.refreshTimeKey, ""))
            val rsp = rspObj
            // Null content also lands here, because the null-safe chain makes isNullOrEmpty true;
            // the retry binder then appears.
            if (rsp.content?.catList.isNullOrEmpty() || rsp.content?.provList.isNullOrEmpty()) {
                contractView.emptyView.setAdapter(emptyViewBinder)
                contractView.showStatusView()
            } else if (rsp.content?.list?.isEmpty() == true) {
                // An empty page only shows a toast. `page` is not advanced, so the next pull-up
                // asks for the same page again.
                DialogHelper.showShortToastResource(R.string.rN)
                contractView.showContent()
            } else {
                // Example: after page 2 arrives, `page` becomes 3.
                page++
                contractView.showContent()
                stories.addAll(rsp.content?.list ?: listOf())
                storyAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only logs and completes the refresh. The list and `page` are kept, so the next pull-up
     * repeats the same page.
     */
    private val onNextPageError: (String, String?) -> Unit = { taskId, errstr ->
        DiscoverEvents.logError(
            "discover_success_story",
            taskId,
            "$errstr | province=$provinceKey industry=$industryKey page=$page"
        )
        contractView.refreshListView.onRefreshComplete()
    }

    /**
     * Configures one three-column grid in the footer popup and gives it an adapter told the
     * current provinceKey. A click stores the chosen key, updates the footer title, reloads page 1
     * and dismisses the shared popup.
     */
    private fun setupProvinceList(
        rv: RecyclerView,
        dataList: List<Province>,
        popupWindow: PopupWindow,
        isUnlimited: Boolean
    ) {
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = GridLayoutManager(contractView.hostActivity, 3)
        rv.addItemDecoration(
            SpaceItemDecoration(
                DensityUtil.dipToPx(rv.context, 10),
                3
            )
        )


        val adapter =
            StoryProvinceAdapter(contractView.hostActivity, dataList, provinceKey)
        adapter.setItemClickListener { view, position ->
            val province = dataList[position]
            provinceKey = province.propKey

            // An empty key is the "all" entry, so the footer shows a fixed resource string instead
            // of the value.
            if (TextUtils.isEmpty(province.propKey)) {
                contractView.setFooterTitle(
                    contractView.hostActivity?.getString(R.string.MX) ?: ""
                )
            } else {

                // Values longer than six characters are cut to their first six characters plus a
                // suffix string. Example: an 8-character value shows characters 0–5 followed by
                // the suffix.
                contractView.setFooterTitle(
                    if (province.propValue.length <= 6) province.propValue else province.propValue.substring(
                        0,
                        6
                    ) + contractView.hostActivity?.getString(R.string.Pe0)
                )
            }
            AnalyticsHelper.logPageEvent("17033", "T0000", province.propValue) //帅选province,page1
            // `page` must be reset before the request so that onFirstPageLoaded's increment yields
            // 2.
            page = 1
            contractView.showProgress()
            RequestCenter.getSuccessStoryList(provinceKey, industryKey, page,
                object : ResponseCallbackWithUnit<SuccessStoryListRsp>(null, onFirstPageLoaded, onFirstPageError) {})
            // Dismissal runs the footer's dismiss listener, which reads the provinceKey already
            // updated above.
            popupWindow.dismiss()
        }

        rv.adapter = adapter

    }

    /**
     * Shows progress, then repeats the request for the current `page`. When `page` is 1, no page
     * has been appended under the current filters, so the first-page handlers replace the list.
     * Otherwise the next-page handlers append to it.
     */
    private fun retryLastRequest() {
        contractView.showProgress()
        if (page == 1) {
            RequestCenter.getSuccessStoryList(
                provinceKey, industryKey, page,
                object : ResponseCallbackWithUnit<SuccessStoryListRsp>(
                    null,
                    onFirstPageLoaded,
                    onFirstPageError
                ) {})
        } else {
            RequestCenter.getSuccessStoryList(
                provinceKey, industryKey, page,
                object : ResponseCallbackWithUnit<SuccessStoryListRsp>(
                    null,
                    onNextPageLoaded,
                    onNextPageError
                ) {})
        }
    }

    /**
     * Grows a view's height from 0 to the given value over 250 ms by rewriting its layout params
     * on each frame.
     */
    fun animateHeight(view: View, height: Int) {
        val anim = ValueAnimator.ofInt(0, height)
        anim?.duration = 250
        anim?.start()
        anim?.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            // Pins the final height exactly to the target.
            if (it.animatedValue as Int >= height) {
                view.layoutParams.height = height
            }
            // The view becomes visible on the first frame, so it can start hidden and never
            // appears at full height before growing.
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            view.requestLayout()
            // Logs each animated value as it is applied.
            Logger2.error("ValueAnimator", it.animatedValue.toString())
        }
    }

    /**
     * Does nothing without a host activity. The adapter is created once and kept, so repeated
     * calls reuse the same adapter over the same list.
     */
    override fun start() {
        val caller = contractView.hostActivity ?: return
        if (storyAdapter == null) {
            storyAdapter = SuccessStoryAdapter(stories, caller)
        }

        contractView.refreshListView.setAdapter(storyAdapter)
        // BOTH enables pull-down and pull-up, which are handled by the two callbacks passed to
        // OnrefreshListener2.
        contractView.refreshListView.mode = PullToRefreshBase.Mode.BOTH
        contractView.refreshListView.getLoadingLayoutProxy(true, true).setLastUpdatedLabel(
            MmkvStore.getString(SuccessStoryFragment.refreshTimeKey, ""))

        // A transparent overscroll footer and zero divider height remove the list's default
        // separators.
        contractView.refreshListView.refreshableView.overscrollFooter = ColorDrawable(0x00000000)
        contractView.refreshListView.refreshableView.dividerHeight = 0
        contractView.refreshListView.setOnRefreshListener(
            OnrefreshListener2(onPullUp, onPullDown)
        )

        contractView.refreshListView.setOnItemClickListener { _, _, position, _ ->
            val story = stories[position]
            val intentHandler = SuccessStoryIntentHandler(
                caller,
                story
            )
            WebViewActivity.launchHandler(intentHandler)
            AnalyticsHelper.logPageEvent("17034")//点击article
        }

        contractView.headerContainer.setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            // `industries` stays empty until a first page has supplied categories, so before then
            // a toast replaces the popup.
            if (industries.isNotEmpty()) {
                // Styles the header as open; the dismiss listener below restores it.
                contractView.setHeaderStyle(
                    Color.parseColor(defaultBackgroundColor),
                    "",
                    Color.parseColor(selectedColor), R.drawable.Sq
                )
                val popupManager = PopupManager.getInstance()
                val view = contractView.hostActivity?.layoutInflater?.inflate(R.layout.Mf, null )
                // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT layout constants.
                val dp = popupManager.showDropDownAnimated(
                    view, contractView.headerContainer, -1, -2, 0,
                    0, true
                )

                val rlContainer = dp.contentView.findViewById<RecyclerView>(R.id.tq)

                val actionContainer = dp.contentView.findViewById<View>(R.id.vq)
                rlContainer.layoutManager = GridLayoutManager(contractView.hostActivity, 3)

                // The adapter receives the current industryKey so it can mark the active choice.
                val adapter =
                    StoryIndustryAdapter(contractView.hostActivity, industries, industryKey)
                adapter.setItemClickListener { view, position ->
                    val industry = industries[position]

                    // The key is stored before the request and before dismissal, so both the fetch
                    // and the dismiss listener use the new value.
                    industryKey = industry.propKey
                    if (TextUtils.isEmpty(industry.propKey)) {
                        contractView.setHeaderTitle(
                            contractView.hostActivity?.getString(R.string.qy) ?: ""
                        )
                    } else {
                        // Same six-character truncation as the footer title.
                        contractView.setHeaderTitle(
                            if (industry.propValue.length <= 6) industry.propValue else industry.propValue.substring(
                                0,
                                6
                            ) + contractView.hostActivity?.getString(
                                R.string.Pe0
                            )
                        )
                    }
                    AnalyticsHelper.logPageEvent("17032", "T0011", industry.propKey, "T0012", industry.propValue) //帅选industry,page1
                    // `page` is reset so the refetch goes through the first-page path.
                    page = 1
                    contractView.showProgress()
                    RequestCenter.getSuccessStoryList(provinceKey, industryKey, page,
                        object : ResponseCallbackWithUnit<SuccessStoryListRsp>(null, onFirstPageLoaded, onFirstPageError) {})
                    dp.dismiss()
                }
                rlContainer.adapter = adapter

                // Closes the popup without changing the filter.
                actionContainer.setOnClickListener {
                    dp.dismiss()
                }

                // Restores the header: selected colour and icon when an industry filter is active,
                // otherwise the defaults.
                dp.setOnDismissListener {
                    val textColor: Int
                    val drawRes: Int
                    if (TextUtils.isEmpty(industryKey)) {
                        textColor = Color.parseColor(defaultTextColor)
                        drawRes = R.drawable.Qq
                    } else {
                        textColor = Color.parseColor(selectedColor)
                        drawRes = R.drawable.Rq
                    }
                    contractView.setHeaderStyle(
                        Color.WHITE,
                        "",
                        textColor,
                        drawRes
                    )
                }
                // Grows the popup body to 320 dp.
                animateHeight(dp.contentView.findViewById(R.id.sq),DensityUtil.dpToPx(contractView.hostActivity,320f))
            } else {
                DialogHelper.showShortToastResource(R.string.LM)
            }
        }

        contractView.footerContainer.setOnClickListener { view->
            ViewClickTracker.trackViewOnClick(view)
            // Before a first page has supplied provinces, a toast replaces the popup.
            if (provinces.isNotEmpty()) {
                contractView.setFooterStyle(
                    Color.parseColor(defaultBackgroundColor),
                    "",
                    Color.parseColor(selectedColor), R.drawable.Sq
                )

                val popupManager = PopupManager.getInstance()
                val view = contractView.hostActivity?.layoutInflater?.inflate(R.layout.Nf, null )
                val dp = popupManager.showDropDownAnimated(
                    view,
                    contractView.footerContainer, -1, -2, 0,
                    0, true
                )

                val rlAll = dp.contentView.findViewById<RecyclerView>(R.id.aB0)
                val rlATOG = dp.contentView.findViewById<RecyclerView>(R.id.B1)
                val rlHTOK = dp.contentView.findViewById<RecyclerView>(R.id.fp)
                val rlLTOS = dp.contentView.findViewById<RecyclerView>(R.id.OG)
                val rlTTOZ = dp.contentView.findViewById<RecyclerView>(R.id.PA0)
                val actionContainer = dp.contentView.findViewById<View>(R.id.SQ)

                // Sorts the shared `provinces` list in place by Province's natural order, which
                // fixes the order within each letter group.
                Collections.sort(provinces)
                val allprovinces = arrayListOf<Province>()
                val atogprovinces = arrayListOf<Province>()
                val htokprovinces = arrayListOf<Province>()
                val ltosprovinces = arrayListOf<Province>()
                val ttozprovinces = arrayListOf<Province>()
                // The "all" grid holds only the synthetic empty-key entry.
                allprovinces.add(Province("", contractView.hostActivity?.getString(R.string.Ou0
                        ) ?: ""))
                provinces.forEach {
                    // Provinces are grouped by the uppercased first character of their key.
                    // Example: a key starting with "h" becomes "H" and lands in the H–K grid. Keys
                    // whose first character falls outside A–Z go into no grid.
                    val key = it.propKey.substring(0, 1).uppercase()
                    if (key >= "A" && key <= "G") {
                        atogprovinces.add(it)
                    } else if (key >= "H" && key <= "K") {
                        htokprovinces.add(it)
                    } else if (key >= "L" && key <= "S") {
                        ltosprovinces.add(it)
                    } else if (key >= "T" && key <= "Z") {
                        ttozprovinces.add(it)
                    }
                }

                // All five grids share one popup, so a pick in any of them dismisses it.
                setupProvinceList(rlAll, allprovinces, dp, true)
                setupProvinceList(rlATOG, atogprovinces, dp, false)
                setupProvinceList(rlHTOK, htokprovinces, dp, false)
                setupProvinceList(rlLTOS, ltosprovinces, dp, false)
                setupProvinceList(rlTTOZ, ttozprovinces, dp, false)

                actionContainer.setOnClickListener {
                    dp.dismiss()
                }

                // Restores the footer from provinceKey, just as the header does from industryKey.
                dp.setOnDismissListener {
                    val textColor: Int
                    val drawRes: Int
                    if (TextUtils.isEmpty(provinceKey)) {
                        textColor = Color.parseColor(defaultTextColor)
                        drawRes = R.drawable.Qq
                    } else {
                        textColor = Color.parseColor(selectedColor)
                        drawRes = R.drawable.Rq
                    }
                    contractView.setFooterStyle(
                        Color.WHITE,
                        "",
                        textColor,
                        drawRes
                    )
                }
                // Grows the province popup body to 320 dp.
                animateHeight(dp.contentView.findViewById(R.id.QQ),DensityUtil.dpToPx(contractView.hostActivity,320f))
            } else {
                DialogHelper.showShortToastResource(R.string.ZM)
            }
        }

        // The empty view's button repeats the last request for the current page.
        contractView.emptyView.setLinkOrRefreshOnClickListener {
            retryLastRequest()
        }
    }

    /**
     * Clears both filters, resets `page` to 1, shows progress and fetches the first page. The
     * header and footer titles are not reset here.
     */
    override fun loadData() {
        industryKey = ""
        provinceKey = ""
        page = 1
        contractView.showProgress()
        RequestCenter.getSuccessStoryList(
            provinceKey, industryKey, page,
            object : ResponseCallbackWithUnit<SuccessStoryListRsp>(
                null,
                onFirstPageLoaded,
                onFirstPageError
            ) {})

    }

}
