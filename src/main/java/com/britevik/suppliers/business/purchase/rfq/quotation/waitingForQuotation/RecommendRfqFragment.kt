/*
 * Hosts a pager of waiting-for-quotation pages, switched by a row of up to three radio tabs, and
 * acts as both view and host for a presenter. onViewCreated binds and wires the views, then calls
 * presenter.init. The presenter then drives the loading, empty, network-error and quotation
 * states, and each of these switches the visibility of the same set of views. showQuotations
 * reveals one tab per unquotedState found in the list, checks the first visible tab and passes the
 * list to the page adapter. A checked tab moves the pager, and page changes go to the presenter
 * and to page analytics.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.purchase.WaitingForQuotation
import com.britevik.suppliers.widget.NoScrollViewPager
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.PagerSlidingTabStrip

class RecommendRfqFragment : BaseFragment(), WaitingForQuotationView, WaitingForQuotationHost {
    private var rootView: View? = null
    private var progressBar: SupplierProgressBar? = null
    private var emptyView: SupplierPageEmptyView? = null
    private var tabStrip: PagerSlidingTabStrip? = null
    private var viewPager: NoScrollViewPager? = null
    private var iconView:ImageView? = null
    private var pageAdapter: WaitingForQuotationPageAdapter? = null
    private var radioGroup: RadioGroup? = null
    private var firstRadio: RadioButton? = null
    private var secondRadio: RadioButton? = null
    private var thirdRadio: RadioButton? = null

    /**
     * The presenter is created on first use. That use needs the fragment attached, because
     * requireActivity throws otherwise.
     */
    private val presenter: WaitingForQuotationPresenter by lazy {
        WaitingForQuotationActivityPresenterImpl(requireActivity(), this)
    }
    private val emptyViewListener: SupplierPageEmptyView.OnLinkOrRefreshClickListener = SupplierPageEmptyView.OnLinkOrRefreshClickListener {
        presenter.onEmptyViewAction(it)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Starts at -1 so that the first page the pager rests on is logged.
        private var loggedPosition = -1

        override fun onPageScrollStateChanged(state: Int) {}
        // This fires on every scroll callback, so the event is logged only once the pager rests on
        // a page different from the last logged one. It maps tab types 0, 1 and 2 to their event
        // ids, and any other type logs nothing.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (positionOffset != 0f || position == loggedPosition) return
            loggedPosition = position
            when (pageAdapter?.getPageType(position)) {
                0 -> AnalyticsHelper.logPageEvent("15501")
                1 -> AnalyticsHelper.logPageEvent("15502")
                2 -> AnalyticsHelper.logPageEvent("15503")
            }
        }

        override fun onPageSelected(position: Int) {
            presenter.onPageSelected(position)
        }
    }

    override fun reloadPage(position: Int) {
        pageAdapter?.reloadPage(position)
    }

    /**
     * Shows the same views as showEmptyState but also switches the empty view into its
     * network-error mode.
     */
    override fun showNetworkError() {
        radioGroup?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        iconView?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        emptyView?.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    /**
     * The loading state: only the progress bar shows. The pager and radio group stay hidden until
     * showQuotations.
     */
    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        radioGroup?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        iconView?.visibility = View.GONE
    }

    override fun showEmptyState() {
        radioGroup?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        iconView?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    private fun setupViews() {
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their content.
        viewPager?.offscreenPageLimit = 3
        viewPager?.addOnPageChangeListener(pageChangeListener)
        pageAdapter = WaitingForQuotationPageAdapter(requireActivity(),childFragmentManager)
        emptyView?.setLinkOrRefreshOnClickListener(emptyViewListener)
        viewPager?.adapter = pageAdapter
        iconView?.setOnClickListener { view -> presenter.onAddClicked(view) }
        radioGroup?.setOnCheckedChangeListener { _, checkedId ->
            updateRadioStyles(checkedId)
            // setCurrentItem with false jumps straight to the page without a scroll animation.
            if (checkedId == R.id.bB0) {
                viewPager?.setCurrentItem(0, false)
            } else if (checkedId == R.id.Q9) {
                // the second tab sits at index 1 only when the first tab is shown
                if (firstRadio?.visibility == View.VISIBLE) {
                    viewPager?.setCurrentItem(1, false)
                } else {
                    viewPager?.setCurrentItem(0, false)
                }
            } else if (checkedId == R.id.Gi) {
                viewPager?.setCurrentItem(2, false)
            }
        }
    }

    private fun updateRadioStyles(checkedId: Int) {
        radioGroup?.run {
            for (i in 0 until childCount) {
                val radioButton = getChildAt(i) as? RadioButton
                // The style 0 is normal, so only the checked button is bold and all the others
                // lose their bold style.
                radioButton?.typeface = Typeface.create(radioButton?.typeface, if (radioButton?.id == checkedId) Typeface.BOLD else 0)
            }
        }
    }

    private fun bindViews() {
        // Each cast throws if layout f7 lacks the id or uses another view type, so the layout and
        // these ids must stay in step.
        progressBar = rootView?.findViewById<View>(R.id.xE0) as SupplierProgressBar
        emptyView = rootView?.findViewById<View>(R.id.wE0) as SupplierPageEmptyView
        tabStrip = rootView?.findViewById<View>(R.id.yE0) as PagerSlidingTabStrip
        viewPager = rootView?.findViewById<View>(R.id.zE0) as NoScrollViewPager
        iconView = rootView?.findViewById<View>(R.id.vE0) as ImageView
        radioGroup = rootView?.findViewById<View>(R.id.bZ) as RadioGroup
        firstRadio = rootView?.findViewById<View>(R.id.bB0) as RadioButton
        secondRadio = rootView?.findViewById<View>(R.id.Q9) as RadioButton
        thirdRadio = rootView?.findViewById<View>(R.id.Gi) as RadioButton
        // setupViews must run after every field above is assigned, because it wires listeners onto
        // them.
        setupViews()
    }

    override fun setVisibilityForTab(visible: Int, status: String?) {
        // The call is forwarded unchanged, so the presenter decides what the tab visibility means.
        presenter.setVisibilityForTab(visible, status)
    }

    override fun setAddButtonVisibility(visible: Int) {
        iconView?.visibility = visible
    }

    override fun getPageItemCount(position: Int): Int {
        // Returns 0 while the page adapter is not yet created.
        return pageAdapter?.getPageItemCount(position) ?: 0
    }

    override fun getPageTag(position: Int): String {
        // Returns an empty tag while the page adapter is not yet created.
        return pageAdapter?.getPageTag(position) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.f7, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // The presenter is initialised only after bindViews, so its first state callback finds the
        // views in place.
        presenter.init(savedInstanceState)
    }

    override fun showQuotations(unQuoteNum: String?, list: MutableList<WaitingForQuotation?>) {
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        iconView?.visibility = View.GONE
        viewPager?.visibility = View.VISIBLE
        radioGroup?.visibility = View.VISIBLE

        // All three tabs are hidden first, and then only those backed by an entry in the list are
        // shown again.
        thirdRadio?.visibility = View.GONE
        secondRadio?.visibility = View.GONE
        firstRadio?.visibility = View.GONE
        // The unquoted count is appended to the first tab's label. For example, a label "Unquoted"
        // with count "3" becomes "Unquoted 3".
        if (!unQuoteNum.isNullOrEmpty()) {
            firstRadio?.run {
                text = "${text} ${unQuoteNum}"
            }
        }
        // A null entry or a state other than "0", "1" or "2" reveals no tab. Repeated states just
        // show the same tab again.
        list.forEach {
            if (it?.unquotedState == "0") {
                firstRadio?.visibility = View.VISIBLE
            }
            if (it?.unquotedState == "1") {
                secondRadio?.visibility = View.VISIBLE
            }
            if (it?.unquotedState == "2") {
                thirdRadio?.visibility = View.VISIBLE
            }
        }
        // check the first visible tab
        radioGroup?.run {
            for (i in 0 until childCount) {
                val item = getChildAt(i)
                if (item is RadioButton && item.visibility == View.VISIBLE) {
                    // If this changes which button is checked, the group's listener runs. It
                    // applies the bold style and moves the pager to the matching page.
                    item.isChecked = true
                    break
                }
            }
        }
        // The list is handed over only after the tab visibility is settled.
        pageAdapter?.setQuotations(this, list)
    }
}
