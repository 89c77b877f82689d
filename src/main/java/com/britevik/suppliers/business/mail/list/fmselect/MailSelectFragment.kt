/*
 * Shows the mail list in a multi-select mode, with a bottom bar holding a select-all toggle, a
 * picked count and a confirm button. It builds on the inbox list fragment by overriding its hooks
 * for the empty view, adapter creation, filtering and load callbacks. All picks live in the
 * adapter's selectedIds. A search, a filter or a finished confirm action clears them and then
 * calls refreshSelectionState to redraw the bar. selectType is kept across recreation and chooses
 * the confirm action: type 2 opens the archive dialog, and any other type sends the picked mails.
 */
package com.britevik.suppliers.business.mail.list.fmselect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.MailFilterActivity
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment
import com.britevik.suppliers.business.mail.list.inbox.MailAdapter
import com.britevik.suppliers.business.mx.MxServiceManager
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.message.Mail
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase

/**
 * The no-arg constructor passes 0, so a fragment the system recreates gets its real type back only
 * through the value restored in onCreate.
 */
class MailSelectFragment constructor(var selectType: Int) : InboxListFragment() {

    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before calling super, so the saved type, not the constructor default, is in
        // place for the rest of creation.
        savedInstanceState?.let { selectType = it.getInt("selectType", selectType) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectType", selectType)
    }

    lateinit var selectAll: ImageView

    lateinit var selectNum: TextView
    lateinit var confirm: TextView
    lateinit var selectView: View
    /**
     * This is the cap on picks. It defaults to 100 and may be replaced from the common config in
     * onCreateView. Each adapter keeps the value it was given when it was created.
     */
    var maxSelectLimit = 100
    lateinit var inputView: View

    /**
     * Type 2 switches the confirm label, the archive flag sent to the presenter ("0" instead of
     * "1") and the confirm action.
     */
    private fun isSpecialSelectType(): Boolean = selectType == 2

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        emptyView.setAdapter { root, icon, title, subtitle ->
            subtitle.visibility = View.GONE
            title.text = getString(R.string.GM)
            val lp = icon.layoutParams
            lp.width = DensityUtils.dipToPx(icon.context, 260F).toInt()
            lp.height = DensityUtils.dipToPx(icon.context, 180F).toInt()
            icon.layoutParams = lp
            icon.setBackgroundResource(R.color.Ps)
            icon.setImageResource(R.drawable.Ip)
        }
        // The adapter's rows are emptied so stale mails do not stay behind the empty view, and
        // pulling from the start is left on so the user can reload.
        mailAdapter?.let {
            it.setMails(null)
            it.notifyDataSetChanged()
        }
        pullToRefreshList.mode = PullToRefreshBase.Mode.PULL_FROM_START
    }

    override fun openSearch() {
        AnalyticsHelper.logPageEvent("13007")
    }

    override fun openFilter() {
        // When the conditions are not loaded yet, this tap only starts loading them and opens
        // nothing, so the user must tap again. A non-null result opens the filter screen with
        // request code 1000.
        val conditions = presenter.getConditions()
        if (conditions != null) {
            AnalyticsHelper.logPageEvent("13011")
            val intent = Intent(context, MailFilterActivity::class.java)
            intent.putExtra("result", presenter.getFilterResult())
            intent.putExtra("conditions", conditions)
            startActivityForResult(intent, 1000)
        } else {
            presenter.loadConditions()
        }
        inputView.clearFocus()
    }

    override fun createAdapter(mails: ArrayList<Mail>?): MailAdapter {
        return MailSelectAdapter(mails, maxSelectLimit).apply {
            // Every pick or unpick in the adapter redraws the bar and takes focus off the search
            // box.
            selectionChangeListener = {
                refreshSelectionState()
                inputView.clearFocus()
            }
        }
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        val keyword = presenter.getKeyword() ?: ""
        // The header calls this once its search text is emptied. A search keyword still in force
        // is then cleared and the full list reloads. Picks made under the search are dropped.
        if (keyword != "") {
            setSearchKeyword("")
            reloadList()
            (mailAdapter as MailSelectAdapter).selectedIds.clear()
            refreshSelectionState()
        }
    }

    override fun setupDivider() {
        listView.setDivider(context?.let { ContextCompat.getDrawable(it, R.drawable.Sw) })
    }

    override fun onFilterApplied() {
        (mailAdapter as MailSelectAdapter).selectedIds.clear()
        refreshSelectionState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.m6, null)
        initViews(rootView)
        ConfigsManager.getCommonConfig()?.let {
            if (it.hasMaxSelectLimit()) {
                maxSelectLimit = it.getMaxSelectLimit()
            }
        }
        headerView.setIconSelected(false)
        headerView.setSearchMode(true, TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                AnalyticsHelper.logPageEvent("13010", "T0024", "0")
                DensityUtil.hideKeyboard(activity)
                setSearchKeyword(v?.text?.toString() ?: "")
                reloadList()
                (mailAdapter as MailSelectAdapter).selectedIds.clear()
                refreshSelectionState()
                inputView.clearFocus()
                true
            } else {
                false
            }
        }, { _, hasFocus -> if (!hasFocus) DensityUtil.hideKeyboard(activity) })

        inputView = headerView.findViewById(R.id.oh)

        selectAll = rootView.findViewById(R.id.bv)
        selectNum = rootView.findViewById(R.id.Xv0)
        confirm = rootView.findViewById(R.id.nn0)
        selectView = rootView.findViewById(R.id.RE)
        selectAll.setOnClickListener {
            inputView.clearFocus()
            val adapter = mailAdapter
            if (adapter is MailSelectAdapter) {
                // This works as a toggle. With the whole list picked, or exactly the cap reached,
                // it clears the picks. Otherwise it fills them: with 40 mails and a cap of 100,
                // every id is picked; with 150 mails and 30 already picked, ids are added in list
                // order until there are 100, and the 30 are kept.
                if (adapter.selectedIds.size == adapter.mails.size) {
                    adapter.selectedIds.clear()
                } else if (adapter.selectedIds.size == maxSelectLimit) {
                    adapter.selectedIds.clear()
                } else {
                    if (adapter.mails.size > maxSelectLimit) {
                        adapter.mails.forEach {
                            // The size check inside the loop stops adding at the cap. The contains
                            // check keeps ids that are already picked from counting twice.
                            if (adapter.selectedIds.size < maxSelectLimit) {
                                if (!adapter.selectedIds.contains(it.messageId)) {
                                    adapter.selectedIds.add(it.messageId)
                                }
                            }
                        }
                    } else {
                        adapter.selectedIds.clear()
                        adapter.selectedIds.addAll(adapter.mails.map { m -> m.messageId })
                    }
                }
                refreshSelectionState()
                adapter.notifyDataSetChanged()
            }
        }
        confirm.setText(if (isSpecialSelectType()) R.string.U4 else R.string.QE)
        confirm.setOnClickListener {
            inputView.clearFocus()
            val adapter = mailAdapter
            if (adapter is MailSelectAdapter) {
                val ids = adapter.selectedIds
                // With nothing picked, a centered toast is shown and no action runs.
                if (ids.isEmpty()) {
                    ToastUtils.showCentered(context, getString(R.string.lW))
                    return@setOnClickListener
                }
                if (isSpecialSelectType()) {
                    // After archiving, paging is reset and the first page reloads, since the
                    // archived mails should leave the list. The picks are then cleared.
                    MxServiceManager.showArchiveConfirmDialog(context, ids, null) {
                        presenter.resetPage()
                        presenter.loadMails(true)
                        (mailAdapter as MailSelectAdapter).selectedIds.clear()
                        refreshSelectionState()
                    }
                } else {
                    // The send runs only while the fragment still has a context. Its callback
                    // clears the picks and redraws both the rows and the bar.
                    context?.let { ctx ->
                        MxServiceManager.sendEmails(ctx, ids) {
                            (mailAdapter as MailSelectAdapter).selectedIds.clear()
                            mailAdapter?.notifyDataSetChanged()
                            refreshSelectionState()
                        }
                    }
                }
            }
        }

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Any change in scroll state takes focus off the search box, and the focus
                // listener set above then hides the keyboard.
                inputView.clearFocus()
            }
        })

        // The count shows 0 until a load or a pick calls refreshSelectionState.
        selectNum.text = getString(R.string.EE, 0)
        showSelectView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the presenter already holds mails, as after the view is rebuilt, no reload happens
        // and pull-to-refresh is turned off. Otherwise the conditions load, the archive flag is
        // set from selectType, and the first page is requested.
        if (!presenter.mailList.isNotEmpty()) {
            presenter.loadConditions()
            presenter.setArchiveFlag(if (isSpecialSelectType()) "0" else "1")
            presenter.loadMails(true)
        } else {
            emptyView.visibility = View.GONE
            pullToRefreshList.mode = PullToRefreshBase.Mode.DISABLED
        }
    }

    override fun onListLoaded() {
        super.onListLoaded()
        refreshSelectionState()
    }

    private fun refreshSelectionState() {
        val adapter = mailAdapter
        if (adapter is MailSelectAdapter) {
            selectAll.isEnabled = true
            // The icon shows as checked when a non-empty list is fully picked or the cap is
            // reached. Otherwise it shows as unchecked and is disabled above the cap or when the
            // list is empty. For example, 5 mails with none picked gives unchecked and enabled,
            // while 0 mails gives unchecked and disabled.
            if (adapter.selectedIds.size == adapter.mails.size && adapter.mails.size != 0) {
                selectAll.setImageResource(R.drawable.jl)
            } else if (adapter.selectedIds.size == maxSelectLimit) {
                selectAll.setImageResource(R.drawable.jl)
            } else {
                selectAll.setImageResource(R.drawable.M7)
                selectAll.isEnabled = adapter.selectedIds.size < maxSelectLimit
                if (adapter.mails.size == 0) selectAll.isEnabled = false
            }
            val size: Int = adapter.selectedIds.size
            selectNum.text = getString(R.string.EE, size)
        }
    }

    private fun showSelectView() {
        selectView.post {
            // Posted so the bar has been measured; it starts pushed down by its own height and
            // slides up over 300 ms.
            selectView.translationY = selectView.height.toFloat()
            selectView.animate().translationY(0F).setDuration(300L).start()
        }
    }

    /**
     * The bar slides down by its own height over 300 ms, and afterAnim runs only once that
     * animation ends, so the caller can wait for the bar to be out of sight.
     */
    fun hideSelectView(afterAnim: () -> Unit) {
        selectView.post {
            selectView.animate().translationY(selectView.height.toFloat()).setDuration(300L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        afterAnim.invoke()
                    }
                }).start()
        }
    }
}
