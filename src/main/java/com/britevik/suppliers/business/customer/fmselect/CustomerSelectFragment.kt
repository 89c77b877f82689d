/*
 * A customer-picking screen that extends the shared customer list with a selection bar: a
 * select-all toggle, a running count and a confirm button that hands the chosen ids to
 * MxServiceManager. Selection lives in the adapter's selectedIds set. Every path that changes it
 * ends in updateSelectAllState, so the icon, enabled state and count follow the set: the adapter's
 * selectionListener, select-all, search, filter, confirm callbacks and data loads. A local search
 * box replaces the inherited search view, and submitting or clearing it reloads from page 1 and
 * drops the selection. selectType picks one of two confirm flows and is kept across recreation
 * through the saved-instance bundle.
 */
package com.britevik.suppliers.business.customer.fmselect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.filter.CustomerFilterActivity
import com.britevik.suppliers.business.customer.normal.CustomerListAdapter
import com.britevik.suppliers.business.customer.normal.CustomerListFragment
import com.britevik.suppliers.business.mx.MxServiceManager
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.customer.filter.LastFilter
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

/**
 * selectType 2 is the case isMxFlow tests for. Any other value, including the default 0, takes the
 * sendEmails path and the archive flag "1".
 */
class CustomerSelectFragment(var selectType: Int = 0) : CustomerListFragment() {

    lateinit var selectAll: ImageView
    lateinit var selectNum: TextView
    lateinit var confirm: TextView
    lateinit var selectView: View
    lateinit var searchInput: EditText
    lateinit var llSearchInput: View
    lateinit var clear: View

    /**
     * Upper bound on how many ids may be selected. Select-all enforces it here, and it is passed
     * to the adapter as maxCount. The common config replaces it when it defines its own limit.
     */
    var maxSelectLimit = 100

    override var adapter: CustomerListAdapter = CustomerSelectAdapter(customerList)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // root is assigned first because every findViewById call below reads views from it.
        root = inflater.inflate(R.layout.layoutRefS5, null)
        multiSelectEnabled = false
        initViews()

        // The config limit is applied before maxCount is set on the adapter, so the fragment and
        // the adapter use the same bound.
        ConfigsManager.getCommonConfig()?.let {
            if (it.hasMaxSelectLimit()) {
                maxSelectLimit = it.getMaxSelectLimit()
            }
        }

        (adapter as CustomerSelectAdapter).maxCount = maxSelectLimit

        (adapter as CustomerSelectAdapter).selectionListener = {
            updateSelectAllState()
            searchInput.clearFocus()
        }

        mCombinationTipView.visibility = View.GONE
        selectAll = root.findViewById(R.id.selectAll)
        selectNum = root.findViewById(R.id.selectNum)
        confirm = root.findViewById(R.id.confirm)
        selectView = root.findViewById(R.id.selectView)
        llSearchInput = root.findViewById(R.id.llSearchInput)

        searchInput = root.findViewById(R.id.searchInput)
        searchInput.setHint(R.string.stringIdCy)
        clear = root.findViewById(R.id.clear)

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Emptying the box reloads the unfiltered list and drops the selection, so no ids
            // carry over into the new result set. The keyword check skips the reload when the list
            // is already unfiltered.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(searchInput.text.toString())) {
                    clear.visibility = View.GONE
                    if (keyword != "") {
                        performSearch("")
                        (adapter as CustomerSelectAdapter).selectedIds.clear()
                        updateSelectAllState()
                    }
                } else {
                    clear.visibility = View.VISIBLE
                }
            }
        })
        // Losing focus hides the keyboard, which is why the other handlers call clearFocus before
        // they act.
        searchInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                DensityUtil.hideKeyboard(activity)
            }
        }
        search.visibility = View.GONE
        llSearchInput.visibility = View.VISIBLE

        // Accepts the IME search action or a hardware Enter key-down; the event is null for IME
        // actions, hence the safe call. Returning true consumes the action, and false lets every
        // other key through.
        searchInput.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER))
            {
                DensityUtil.hideKeyboard(activity)
                performSearch(v?.text?.toString() ?: "")
                (adapter as CustomerSelectAdapter).selectedIds.clear()
                updateSelectAllState()
                searchInput.clearFocus()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Setting empty text fires afterTextChanged above, which performs the reset and reload.
        clear.setOnClickListener {
            searchInput.setText("")
        }

        // Example with a limit of 100: with 250 rows and nothing selected, a press adds the first
        // 100 ids in list order, and the next press clears them. With 40 rows and 10 selected, a
        // press replaces the set with all 40, and pressing again clears it.
        selectAll.setOnClickListener {
            searchInput.clearFocus()
            when (adapter) {
                is CustomerSelectAdapter -> {
                    // 取消全选
                    if ((adapter as CustomerSelectAdapter).selectedIds.size == adapter.data.size
                        || (adapter as CustomerSelectAdapter).selectedIds.size == maxSelectLimit) {
                        (adapter as CustomerSelectAdapter).selectedIds.clear()
                    }
                    // 选中全部
                    else {
                        // When rows outnumber the limit, existing picks are kept and the set is
                        // topped up in list order until it reaches the limit, skipping ids already
                        // present.
                        if (adapter.data.size > maxSelectLimit) {
                            adapter.data.forEach {
                                if ((adapter as CustomerSelectAdapter).selectedIds.size < maxSelectLimit
                                    && !(adapter as CustomerSelectAdapter).selectedIds.contains(it.id)) {
                                    (adapter as CustomerSelectAdapter).selectedIds.add(it.id)
                                }
                            }
                        } else {
                            (adapter as CustomerSelectAdapter).selectedIds.clear()
                            (adapter as CustomerSelectAdapter).selectedIds.addAll(adapter.data.map { it.id })
                        }
                    }
                    updateSelectAllState()
                    // Every row is redrawn because the set was changed outside the adapter's own
                    // row handling.
                    adapter.notifyDataSetChanged()
                }
                else -> {}
            }
        }

        // The button label depends on which confirm flow selectType chose.
        confirm.text = if (isMxFlow()) {getString(R.string.stringIdU4)} else {getString(R.string.stringIdQE)}
        confirm.setOnClickListener {
            searchInput.clearFocus()
            when (val adapter = adapter) {
                is CustomerSelectAdapter -> {
                    val selectedSet = adapter.selectedIds

                    // Nothing is sent with an empty selection; the user gets a short toast
                    // instead.
                    if (selectedSet.isEmpty()) {
                        ToastUtils.showShort(context, getString(R.string.stringIdKW))
                    } else {
                        if (isMxFlow()) {
                            // Null ids are dropped before sending. After this flow finishes, the
                            // selection is cleared and the whole list reloads.
                            MxServiceManager.launchMailFlow(context, null, selectedSet.filterNotNull()) {
                                adapter.selectedIds.clear()
                                updateSelectAllState()
                                reload()
                            }
                        } else {
                            // With no context attached, the listener returns without sending. This
                            // flow clears the selection and only redraws the rows, with no reload.
                            MxServiceManager.sendEmails(context ?: return@setOnClickListener, null, selectedSet.filterNotNull()) {
                                adapter.selectedIds.clear()
                                adapter.notifyDataSetChanged()
                                updateSelectAllState()
                            }
                        }
                    }
                }
                else -> { }
            }
        }

        // Any change of scroll state clears focus, so the keyboard hides as soon as the list
        // moves.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                searchInput.clearFocus()
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // The count starts at zero before any data or selection exists.
        selectNum.text = getString(R.string.stringIdPm, 0)

        showSelectViewAnimated()
        return root
    }

    /**
     * Opens the filter screen with the current filter, or with a new LastFilter when none is set.
     */
    override val filterImgClickAction: (View) -> Unit = {
        searchInput.clearFocus()
        AnalyticsHelper.logPageEvent("13072")
        CustomerFilterActivity.startForCustomer(123, this, filter ?: LastFilter(), false)
    }

    /**
     * post defers the work until after layout, so height is measured. The bar starts pushed down
     * by its own height and slides up over 300 ms.
     */
    private fun showSelectViewAnimated() {
        selectView.post {
            selectView.translationY = selectView.height.toFloat()
            selectView.animate()
                .translationY(0f)
                .setDuration(300)
                .start()
        }
    }

    /**
     * Slides the bar down by its own height over 300 ms. afterAnim runs only from onAnimationEnd,
     * so callers can wait for the slide to finish.
     */
    fun animateSelectViewOut(afterAnim: () -> Unit) {
        selectView.post {
            selectView.animate()
                .translationY(selectView.height.toFloat())
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        afterAnim()
                    }
                })
                .start()
        }
    }

    /**
     * A filter counts as active when any of the first seven strings is non-empty.
     */
    override fun hasAnyFilter(
        favorite: String,
        region: String,
        lastVisitType: String,
        lastHandleType: String,
        handlerNo: String,
        customerTags: String,
        cmSource: String,
        mxArchiveFlag: String
    ): Boolean {
        return favorite.isNotEmpty() || region.isNotEmpty() || lastVisitType.isNotEmpty() || lastHandleType.isNotEmpty()
                || handlerNo.isNotEmpty() || customerTags.isNotEmpty() || cmSource.isNotEmpty()
    }

    private fun isMxFlow(): Boolean {
        return selectType == 2
    }

    override fun getDividerDrawableId() = R.drawable.drawableRefQw

    /**
     * "0" in the isMxFlow case and "1" otherwise; the value is fixed for the fragment's
     * selectType.
     */
    override val archiveFlagParam: String get() {
        return if (isMxFlow()) "0" else "1"
    }

    /**
     * Refreshing the selection bar here disables select-all, since there are no rows. The status
     * view then gets its own text, with a 260 by 180 dp image and no subtext.
     */
    override fun showEmptyState() {
        super.showEmptyState()
        updateSelectAllState()

        statusView.setAdapter { _, iv, tv, subTextView ->
            subTextView.visibility = View.GONE
            tv.text = getString(R.string.stringIdGM)
            val layoutParams = iv.layoutParams
            layoutParams.width = DensityUtils.dipToPx(iv.context, 260.0f).toInt()
            layoutParams.height = DensityUtils.dipToPx(iv.context, 180.0f).toInt()
            iv.layoutParams = layoutParams

            iv.setBackgroundResource(R.color.colorRefPs)
            iv.setImageResource(R.drawable.drawableRefIp)
        }
        statusView.setPageStatusText(getString(R.string.stringIdGM))
    }

    /**
     * Errors show the same empty screen as an empty result.
     */
    override fun showErrorState() {
        showEmptyState()
    }

    // Drops every selected customer and refreshes the selection bar.
    override fun onFilterApplied() {
        (adapter as CustomerSelectAdapter).selectedIds.clear()
        updateSelectAllState()
    }

    /**
     * Shows the progress view and hides the list and status view, while keeping the search header
     * visible.
     */
    private fun showListView() {
        progress.visibility = View.VISIBLE
        refreshList.visibility = View.GONE
        statusView.visibility = View.GONE
        searchHeader.visibility = View.VISIBLE
    }

    /**
     * The keyword is stored and the page is reset to 1 before loadData, so the load starts from
     * the first page with the new text.
     */
    private fun performSearch(keyword: String) {
        this.keyword = keyword
        showListView()
        page = 1
        loadData()
    }

    /**
     * The checked icon shows when every row is selected (with at least one row) or the limit is
     * reached. Otherwise the icon is unchecked, and the toggle is enabled only below the limit
     * with at least one row. Example: 250 rows, 100 selected, limit 100 gives checked; 0 rows
     * gives disabled.
     */
    private fun updateSelectAllState() {
        when (adapter) {
            is CustomerSelectAdapter -> {
                selectAll.isEnabled = true
                if ((adapter as CustomerSelectAdapter).selectedIds.size == adapter.data.size && adapter.data.size != 0) {
                    selectAll.setImageResource(R.drawable.drawableRefJl)
                } else if ((adapter as CustomerSelectAdapter).selectedIds.size == maxSelectLimit) {
                    selectAll.setImageResource(R.drawable.drawableRefJl)
                } else {
                    selectAll.setImageResource(R.drawable.drawableRefM7)
                    selectAll.isEnabled = (adapter as CustomerSelectAdapter).selectedIds.size < maxSelectLimit
                    if (adapter.data.size == 0) {
                        selectAll.isEnabled = false
                    }
                }
                val selectNumCount = (adapter as CustomerSelectAdapter).selectedIds.size
                selectNum.text = getString(R.string.stringIdPm, selectNumCount)
            }
            else -> { }
        }
    }

    /**
     * New data changes the row count that the select-all checks compare against, so the bar is
     * refreshed afterwards.
     */
    override fun showData() {
        super.showData()
        updateSelectAllState()
    }

    /**
     * On recreation the fragment is rebuilt without its constructor argument, so selectType is
     * read back from the bundle, falling back to the current value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            selectType = it.getInt("selectType", selectType)
        }
    }

    /**
     * Pairs with onCreate: the same key stores selectType for restoration.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectType", selectType)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

}
