/*
 * Shows a paged list of message templates with a right-hand filter drawer, and hands the chosen
 * template back to the hosting activity. The fragment is the view side of a presenter that it
 * creates itself. The views are bound in onViewCreated and the first load starts in
 * onActivityCreated. The presenter then drives the screen through showLoading, showTemplates,
 * showEmpty, showError and appendTemplates, and reads the current filter through getFilter.
 * Picking a template, or an OK result from the detail screen, sets RESULT_OK and finishes the
 * activity.
 */
package com.britevik.suppliers.business.mail.template.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.template.InquryTemplateActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierPageEmptyView.PageMode.PageEmpty
import com.britevik.suppliers.components.view.SupplierPageEmptyView.PageMode.PageNetwork
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.message.template.TemplateFilter
import com.britevik.suppliers.module.message.template.TemplateItem
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget.flowlayout.FlowLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TemplateListFragment : Fragment(), TemplateListContract.View2 {

    /**
     * Built at construction with this view. If the presenter called any view method before
     * onViewCreated, it would hit lateinit fields that are still unset and throw.
     */
    private val presenter: TemplateListContract.Presenter = TemplateListPresenter(this)

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var filter: ImageView

    private lateinit var stateView: SupplierPageEmptyView
    private lateinit var progressBar: SupplierProgressBar
    private lateinit var templateList: RecyclerView
    private lateinit var adapter: TemplateListAdapter

    /**
     * Holds one CheckBox per TemplateFilter, added by showFilters. resetFilters, getFilter and
     * onFilterSelected cast every child to CheckBox, so no other view type may be added here.
     */
    private lateinit var filterLayout: FlowLayout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var filterConfirm: TextView
    private lateinit var filterReset: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.i6, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)

        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.LX)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener { activity!!.onBackPressed() }

        drawerLayout = view.findViewById(R.id.bg)
        // Locked closed so a swipe cannot open the drawer. The filter icon's openDrawer call opens
        // it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // Once open, the drawer is locked open so a swipe cannot dismiss it. The confirm
                // button's closeDrawer closes it, and onDrawerClosed then restores the closed
                // lock.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.RIGHT)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        filter = view.findViewById(R.id.Fb)
        filter.setVisibility(View.VISIBLE)
        filter.scaleType = ImageView.ScaleType.CENTER
        filter.setImageResource(R.drawable.or)
        filter.setOnClickListener {
            AnalyticsHelper.logPageEvent("13051")
            drawerLayout.openDrawer(Gravity.RIGHT)
        }

        filterLayout = view.findViewById(R.id.jk)
        filterReset = view.findViewById(R.id.lk)
        filterConfirm = view.findViewById(R.id.ck)

        // Reset only unchecks the boxes. The list is not reloaded until confirm is pressed.
        filterReset.setOnClickListener {
            AnalyticsHelper.logPageEvent("13054")
            resetFilters()
        }
        // Confirm restarts paging from the first page. The presenter picks up the current
        // selection through getFilter, and then the drawer closes.
        filterConfirm.setOnClickListener {
            AnalyticsHelper.logPageEvent("13055")
            presenter.loadFirstPage()
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }

        stateView = view.findViewById(R.id.I4)
        progressBar = view.findViewById(R.id.vQ)
        templateList = view.findViewById(R.id.te0)
        // A click while the view is in PageNetwork mode retries the load through
        // presenter.refresh.
        stateView.setLinkOrRefreshOnClickListener {
            if (it == PageEmpty) { }
            else if (it == PageNetwork) presenter.refresh()
        }
        templateList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        templateList.addItemDecoration(TemplateItemDecoration(context!!))
        adapter = TemplateListAdapter(templateList)
        templateList.adapter = adapter
        // The adapter's load-more callback asks for the next page. The new rows arrive through
        // appendTemplates.
        adapter.setLoadMoreListener {
            presenter.loadNextPage()
        }

        // The item action returns the template to the caller at once. A tap on the item opens the
        // detail screen instead, with REQUEST_CODE, and its result comes back in onActivityResult.
        adapter.setActionListener {
            finishWithResult(it)
        }

        adapter.setItemListener {
            InquryTemplateActivity.startDetailForResult(it, this, REQUEST_CODE)
        }

        presenter.setFreePrice(getString(R.string.Xs))
    }

    /**
     * Unchecking does not re-enter onFilterSelected, because the listener from showFilters acts
     * only when isChecked is true.
     */
    private fun resetFilters() {
        for (i in 0 until filterLayout.childCount) {
            (filterLayout.getChildAt(i) as CheckBox).isChecked = false
        }
    }

    /**
     * The result intent carries the template under TEMPLATE_EXTRA_KEY, which callers read back
     * through getExtraKey. When the fragment has no activity, both steps are skipped.
     */
    private fun finishWithResult(template: TemplateItem) {
        activity?.apply {
            val data = Intent()
            data.putExtra(TEMPLATE_EXTRA_KEY, template)
            setResult(Activity.RESULT_OK, data)
        }
        activity?.finish()
    }

    /**
     * The first load runs here, after onViewCreated has bound every view the presenter's callbacks
     * touch.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from the launched screen is passed up unchanged, with its data, and this
        // screen closes. Any other result leaves the list open.
        if (resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    /**
     * Returns the tag of the first checked box, and onFilterSelected keeps at most one box
     * checked. If none is checked, for example after a reset, a fresh default TemplateFilter is
     * returned.
     */
    override fun getFilter(): TemplateFilter {
        for (i in 0 until filterLayout.childCount) {
            if ((filterLayout.getChildAt(i) as CheckBox).isChecked) {
                return filterLayout.getChildAt(i).tag as TemplateFilter
            }
        }

        return TemplateFilter()
    }

    override fun showFilters(list: List<TemplateFilter>) {
        // Rebuilds the boxes from scratch, so any earlier selection is dropped. For example, a
        // list of three filters yields three unchecked boxes.
        filterLayout.removeAllViews()
        for (f in list) {
            val checkBox = LayoutInflater.from(context).inflate(R.layout.M9, filterLayout, false) as CheckBox
            checkBox.text = f.desc
            checkBox.tag = f
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) onFilterSelected(buttonView)
            }
            filterLayout.addView(checkBox)
        }
    }

    // Only one filter stays checked: unchecks all the others.
    private fun onFilterSelected(checkBox: CompoundButton) {
        AnalyticsHelper.logPageEvent("13056", "T0017", (checkBox.tag as TemplateFilter).desc)
        // Unchecking the other boxes fires their listeners with isChecked false, which do nothing,
        // so this loop does not recurse.
        for (i in 0 until filterLayout.childCount) {
            if (filterLayout.getChildAt(i) == checkBox) continue
            (filterLayout.getChildAt(i) as CheckBox).isChecked = false
        }
    }

    /**
     * Adds a page after the existing rows, whereas showTemplates replaces them all.
     */
    override fun appendTemplates(list: List<TemplateItem>) {
        adapter.appendItems(list)
    }

    /**
     * Each state method shows exactly one of stateView, progressBar and templateList. Empty and
     * error differ only in the mode, and the mode decides what a click on the state view does.
     */
    override fun showEmpty() {
        stateView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        templateList.visibility = View.GONE
        stateView.setMode(PageEmpty)
    }

    override fun showError() {
        stateView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        templateList.visibility = View.GONE
        stateView.setMode(PageNetwork)
    }

    override fun showTemplates(list: List<TemplateItem>) {
        stateView.visibility = View.GONE
        progressBar.visibility = View.GONE
        templateList.visibility = View.VISIBLE
        adapter.replaceItems(list)
    }

    override fun showLoading() {
        stateView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        templateList.visibility = View.GONE
    }

    /**
     * Tells the adapter whether more pages remain to be requested.
     */
    override fun setLoadFinished(finished: Boolean) {
        adapter.setFinished(finished)
    }

    override fun setFilterApplied(filtered: Boolean) {
        // Swaps the icon so the user can see that a filter is active.
        filter.setImageResource(if (filtered) R.drawable.pr else R.drawable.or)
    }

    override fun hideLoadMore() {
        adapter.stopLoading()
    }

    override fun showLoadMore() {
        // Only redraws all rows, with no change to the data.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0160")
    }

    /**
     * getRequestCode and getExtraKey expose the private constants to callers that read this
     * screen's result.
     */
    companion object {
        private const val TEMPLATE_EXTRA_KEY = "template_content"
        private const val REQUEST_CODE = 100

        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        fun getExtraKey(): String {
            return TEMPLATE_EXTRA_KEY
        }

        fun newInstance(): TemplateListFragment {
            return TemplateListFragment()
        }
    }
}
