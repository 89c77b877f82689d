/*
 * Shows one page of share records, either products (pageType 0) or videos (any other value), and
 * hands all loading to a presenter that it creates in onCreate and detaches in onDestroy. The
 * current filter values live in fields on the fragment. The header's icon opens a filter dialog
 * pre-filled from those fields, and the dialog's callback copies the chosen request back, updates
 * noFilter, recolors the icon and reloads the first page. The presenter calls back into
 * showHeader, showRecords and setEnable. All views are found lazily from rootView, so they should
 * first be touched only once the view exists.
 */
package com.britevik.suppliers.business.sns.share.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.social.share.ShareLauncher
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.share.record.filter.ShareRecordFilterDialog
import com.britevik.suppliers.components.view.IconFontTextView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.sharerecord.BaseShareRecordRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordEntity
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductHead
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoHead
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRequest
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment

import java.util.Date

import org.jetbrains.anko.textColor

class ShareRecordChildFragment : BaseCacheViewFragment(), ShareRecordContract.ShareRecordView {

    /**
     * createFragment stores pageType in the arguments, and onCreate reads it back with getInt,
     * which yields 0 (the product page) when the key is absent.
     */
    companion object Factory {
        const val PAGE_TYPE_KEY = "intent_key_share_record_page_child_page_type"

        fun createFragment(pageType: Int): ShareRecordChildFragment {
            val fragment = ShareRecordChildFragment()
            val args = Bundle().apply {
                putInt(PAGE_TYPE_KEY, pageType)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreate, so any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ShareRecordContract.ShareRecordPresenter

    /**
     * Kotlin's lazy also caches a null result, so if rootView is still null on first access, this
     * view stays null for good.
     */
    private val emptyLayout: LinearLayout? by lazy {
        rootView?.findViewById<LinearLayout>(R.id.jC)
    }

    private val refreshView: MICPullToRefreshView? by lazy {
        rootView?.findViewById<MICPullToRefreshView>(R.id.m10)
    }

    private val recyclerView: RecyclerView? by lazy {
        rootView?.findViewById<RecyclerView>(R.id.B50)
    }

    private val progressBar: SupplierProgressBar? by lazy {
        rootView?.findViewById<SupplierProgressBar>(R.id.fD0)
    }

    private val titleView: TextView? by lazy {
        rootView?.findViewById<TextView>(R.id.yy0)
    }

    private val iconView: IconFontTextView? by lazy {
        rootView?.findViewById<IconFontTextView>(R.id.sp0)
    }

    private val subtitleView: TextView? by lazy {
        rootView?.findViewById<TextView>(R.id.Tw0)
    }

    /**
     * The adapter gets the host activity only if it is a ShareRecordActivity; otherwise it gets
     * null.
     */
    private val adapter by lazy {
        ShareRecordAdapter(mutableListOf(), activity as? ShareRecordActivity)
    }

    /**
     * 0 means the product branch everywhere. Any other value takes the video branch in loadData
     * and shareAction, but applyRequest only handles 1.
     */
    private var pageType: Int = 0

    /**
     * True while no filter field is set; updateIconColor picks the icon color from it.
     */
    private var noFilter = true

    /**
     * A lazily built lambda, called as shareAction(). Each call builds a fresh request from the
     * current fields, so the dialog opens with the last applied filters, and the dialog's callback
     * passes the chosen request to applyRequest.
     */
    private val shareAction by lazy {
        {
            ShareRecordFilterDialog.show(pageType,activity, presenter.getFilters(pageType),
                if (pageType == 0) {
                    ShareRecordProductRequest().apply {
                        beginDate = this@ShareRecordChildFragment.beginDate
                        endDate = this@ShareRecordChildFragment.endDate
                        operatorNo = this@ShareRecordChildFragment.operatorNo
                        sharePlatform = this@ShareRecordChildFragment.sharePlatform
                        chooseCampaign = this@ShareRecordChildFragment.chooseCampaign
                    }
                } else {
                    ShareRecordVideoRequest().apply {
                        beginDate = this@ShareRecordChildFragment.beginDate
                        endDate = this@ShareRecordChildFragment.endDate
                        operatorNo = this@ShareRecordChildFragment.operatorNo
                        sharePlatform = this@ShareRecordChildFragment.sharePlatform
                        type = this@ShareRecordChildFragment.type
                    }
                }
            ) {
                applyRequest(it)
            }
        }
    }

    /**
     * The current filter values. Only applyRequest writes them; shareAction and loadData read
     * them.
     */
    private var beginDate: Date? = null
    private var endDate: Date? = null
    private var chooseCampaign: Boolean = false
    private var operatorNo: String? = null
    private var sharePlatform: String? = null
    private var type: String? = null

    /**
     * The cast matches the request type that shareAction built for this pageType. With a pageType
     * other than 0 or 1 the fields stay unchanged, but the data still reloads from the first page.
     */
    private fun applyRequest(request: BaseShareRecordRequest) {
        emptyLayout?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        when (pageType) {
            0 -> {
                (request as ShareRecordProductRequest).apply {
                    this@ShareRecordChildFragment.beginDate = beginDate
                    this@ShareRecordChildFragment.endDate = endDate
                    this@ShareRecordChildFragment.operatorNo = operatorNo
                    this@ShareRecordChildFragment.sharePlatform = sharePlatform
                    this@ShareRecordChildFragment.chooseCampaign = chooseCampaign
                }
                // Null and empty strings both count as unset. For example, setting only beginDate
                // makes noFilter false.
                noFilter = beginDate == null && endDate==null
                        && operatorNo.isNullOrEmpty() && sharePlatform.isNullOrEmpty()
                        && !chooseCampaign
                updateIconColor()
            }
            1 -> {
                (request as ShareRecordVideoRequest).apply {
                    this@ShareRecordChildFragment.beginDate = beginDate
                    this@ShareRecordChildFragment.endDate = endDate
                    this@ShareRecordChildFragment.operatorNo = operatorNo
                    this@ShareRecordChildFragment.sharePlatform = sharePlatform
                    this@ShareRecordChildFragment.type = type
                }
                // The video page checks type where the product page checks chooseCampaign.
                noFilter = beginDate == null && endDate==null
                        && operatorNo.isNullOrEmpty() && sharePlatform.isNullOrEmpty()
                        && type.isNullOrEmpty()
                updateIconColor()
            }
        }
        loadData(isFresh = true)
    }

    // The filter icon's color shows whether any filter is set.
    private fun updateIconColor() {
        // Returns early while the fragment has no context, leaving the color unchanged.
        val context = getAppContext()?: return
        iconView?.let {
            it.textColor = ContextCompat.getColor(
                context,
                if (noFilter) { R.color.o1 }
                else { R.color.z0 })
        }
    }

    /**
     * Pull-to-refresh only asks the presenter to loadFilters for this page; it does not call
     * loadData itself.
     */
    private fun refreshData() {
        presenter.loadFilters(pageType)
    }

    /**
     * Load-more calls reloadFilters rather than loadData.
     */
    private fun loadMoreData() {
        presenter.reloadFilters(pageType)
    }

    private fun initViews() {
        refreshView?.setOnRefreshListener {
            refreshData()
        }
        refreshView?.setOnLoadMoreListener {
            loadMoreData()
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    /**
     * Hides the empty view and shows the progress bar until showRecords runs. The first load from
     * onViewCreated uses isFresh = false, while applyRequest passes true.
     */
    private fun loadData(isFresh: Boolean = false) {
        emptyLayout?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE

        if (pageType == 0) {
            presenter.loadProductRecords(beginDate, endDate, chooseCampaign, operatorNo, sharePlatform, isFresh)
        } else {
            presenter.loadVideoRecords(beginDate, endDate, operatorNo, sharePlatform, type, isFresh)
        }
    }

    override fun getAppContext(): Context? {
        return context
    }

    /**
     * The presenter is attached before the view exists, and clearFilters runs once each time the
     * fragment is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            pageType = getInt(PAGE_TYPE_KEY)
        }
        presenter = ShareRecordPresenter()
        presenter.attachView(this)
        presenter.clearFilters(pageType)
    }

    override fun onCreateCacheView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.o7, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * The lazy view properties are first read here, after super.onViewCreated, and then the first
     * load starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadData()
    }

    /**
     * itemType 2 is the product head and 3 is the video head; any other itemType leaves the header
     * untouched. The icon's click listener is set only here, so the filter icon does nothing until
     * a header arrives.
     */
    override fun showHeader(head: ShareRecordEntity) {
        when (head.itemType) {
            2 -> {
                (head as ShareRecordProductHead).apply {
                    titleView?.text = getString(
                        R.string.Fc0,
                        total?.toString() ?: ""
                    )
                }
                iconView?.setOnClickListener {
                    shareAction()
                }
                subtitleView?.text = getString(R.string.vc0)
                updateIconColor()
            }
            3 -> {
                (head as ShareRecordVideoHead).apply {
                    titleView?.text = getString(
                        R.string.Jc0,
                        videoShareTotal?.toString() ?: "",
                        liveShareTotal?.toString() ?: ""
                    )
                }
                iconView?.setOnClickListener {
                    shareAction()
                }
                subtitleView?.text = getString(R.string.Hc0)
                updateIconColor()
            }
        }
    }

    /**
     * Replaces the adapter's whole list with result instead of appending to it, ends both the
     * refresh and load-more animations, and scrolls to the top only for the first page.
     */
    override fun showRecords(result: List<ShareRecordEntity>, firstPage: Boolean) {
        progressBar?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        refreshView?.finishRefresh()
        refreshView?.finishLoadMore()
        adapter.setNewData(result)

        if (firstPage) {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Forwards every result to ShareLauncher after the base class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareLauncher.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lets the presenter turn load-more on or off.
     */
    override fun setEnable(isEnable: Boolean) {
        refreshView?.setEnableLoadMore(isEnable)
    }

}
