/*
 * Runs the marketing-mail flows for two id lists, inquiry mail ids and customer ids: sending
 * through a template picker, and archiving behind a progress dialog. The work runs on GlobalScope
 * coroutines, so it is not tied to any screen's lifecycle, and results come back through callbacks
 * supplied by the caller. sendEmails and launchMailFlow pass copies of the ids to
 * emailSendCoroutine. archive runs ArchiveCoroutine, handing it the progress bar, the error and
 * result callbacks and a reference to its own Job. showMailTemplateDialog pages templates from
 * RequestCenter and passes a tap to mailTemplateListJob.
 */
package com.britevik.suppliers.business.mx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.fm.ArchiveRsp
import com.britevik.suppliers.module.message.fm.EmailTemplate
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Marketing-mail (MX) service: batch mails to chosen inquiries (first list) or customers (second
 * list) through a mail template, and archiving them to the marketing system.
 */
object MxServiceManager {

    /**
     * Checks that batch marketing is enabled, then lets the user pick a template for the given
     * inquiries or customers.
     */
    @JvmStatic
    @JvmOverloads
    fun sendEmails(
        context: Context?,
        mailIds: Collection<String>?,
        customerIds: Collection<String>? = null,
        listener: (() -> Unit)? = null
    ) {
        // A null context ends the call before any dialog appears, and the listener never runs.
        context ?: return
        // This method never dismisses the loading dialog; it is handed to emailSendCoroutine along
        // with the ids.
        val progressDialog = LoadingDialogHelper.showLoadingDialog(context, context.getString(R.string.loading))
        // Dispatchers.Main lets the coroutine work with the dialog and views; GlobalScope keeps it
        // running after the calling screen is gone.
        GlobalScope.launch(Dispatchers.Main) {
            // Null id collections become empty mutable lists and a null listener becomes a no-op,
            // so emailSendCoroutine never receives null.
            emailSendCoroutine(
                progressDialog,
                context,
                mailIds.orEmpty().toMutableList(),
                customerIds.orEmpty().toMutableList(),
                listener ?: {}
            )
        }
    }

    /**
     * The mail flow of the customer selection: the same template flow as sendEmails.
     */
    @JvmStatic
    fun launchMailFlow(
        context: Context?,
        mailIds: Collection<String>?,
        customerIds: Collection<String>?,
        listener: () -> Unit
    ) {
        // Same as calling sendEmails with all four arguments, except that the listener is required
        // here.
        sendEmails(context, mailIds, customerIds, listener)
    }

    /**
     * Opens the MX service for the given ids: with checkEnable the batch-marketing switch is
     * checked first and onOpen runs only when it is on.
     */
    @JvmStatic
    fun openMxService(
        context: Context?,
        mailIds: Collection<String>?,
        customerIds: Collection<String>?,
        checkEnable: Boolean,
        onOpen: () -> Unit
    ) {
        context ?: return
        // Without the check, onOpen runs at once on the calling thread.
        if (!checkEnable) {
            onOpen()
            return
        }
        // The answer can arrive after the screen has been destroyed, hence the isDestroyed guard;
        // a context that is not an Activity skips the guard.
        SenderEmailManager.checkEnableBatchMarketing({ enable ->
            if ((context as? Activity)?.isDestroyed == true) return@checkEnableBatchMarketing
            if (enable) {
                onOpen()
            } else {
                // When batch marketing is off, the user gets a one-button notice instead of
                // onOpen.
                FutureCommonDialog.Builder(context)
                    .setDescription(context.getString(R.string.NK))
                    .setOneButton(context.getString(R.string.tk), DismissDialogListener())
                    .show()
            }
        }, { msg ->
            ToastUtils.showShort(context, msg)
        })
    }

    /**
     * Asks before archiving; done runs once archiving has finished.
     */
    @JvmStatic
    @JvmOverloads
    fun showArchiveConfirmDialog(
        context: Context?,
        mailIds: List<String>?,
        customerIds: List<String>?,
        needConfirm: Boolean = true,
        done: () -> Unit
    ) {
        context ?: return
        // needConfirm false skips the dialog and archives immediately.
        if (!needConfirm) {
            archive(context, mailIds, customerIds, done)
            return
        }
        // The ids and done are handed to ConfirmDialogListener, which handles the buttons.
        FutureCommonDialog.Builder(context)
            .setDescription(context.getString(R.string.p10_mx_archive_confirm))
            .setTwoButtons(
                context.getString(R.string.Hg),
                context.getString(R.string.tk),
                ConfirmDialogListener(context, mailIds, customerIds, done)
            )
            .show()
    }

    /**
     * Archives without asking.
     */
    @JvmStatic
    fun archiveItems(context: Context?, mailIds: List<String>?, customerIds: List<String>?) {
        context ?: return
        // The result toast still shows; there is just no follow-up action.
        archive(context, mailIds, customerIds) {}
    }

    /**
     * Archives the non-empty list in five parts (ArchiveCoroutine) behind a progress dialog, then
     * shows how many succeeded and failed.
     */
    fun archive(
        context: Context,
        firstList: List<String>?,
        secondList: List<String>?,
        doneCallback: () -> Unit
    ) {
        // Inflated with a null parent, so the layout's root layout_ parameters are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.p10_mx_archive_progress, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.p10_mx_archive_progress_bar)
        progressBar.progress = 0
        val dialog = Dialog(context, R.style.b6)
        dialog.setContentView(view)
        // Not cancelable, so the user cannot dismiss it while parts are archiving. Only onResult
        // or the dismiss lambda passed to ArchiveCoroutine closes it.
        dialog.setCancelable(false)
        dialog.show()

        // Lets ArchiveCoroutine reach its own Job, which exists only once launch returns; the
        // launch line below fills it in.
        val jobRef = Ref.ObjectRef<Job?>()
        // An error only raises a toast, and an empty message is dropped; this callback does not
        // close the dialog.
        val onError: (String, String) -> Unit = { _, msg ->
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(context, msg)
            }
        }
        // Counts default to 0 when content is null. doneCallback runs only if something succeeded:
        // 3 succeeded and 2 failed runs it, 0 and 5 does not.
        val onResult: (ArchiveRsp) -> Unit = { rsp ->
            dialog.dismiss()
            val success = rsp.content?.successNum ?: 0
            val fail = rsp.content?.failNum ?: 0
            ToastUtils.showShort(context, context.getString(R.string.p10_mx_archive_result, success, fail))
            if (success > 0) {
                doneCallback()
            }
        }
        // Two fresh IntRefs and an empty list go in as ArchiveCoroutine's working state for this
        // single run.
        jobRef.element = GlobalScope.launch(Dispatchers.IO) {
            ArchiveCoroutine(
                firstList,
                secondList,
                Ref.IntRef(),
                Ref.IntRef(),
                ArrayList(),
                progressBar,
                onError,
                { dialog.dismiss() },
                jobRef,
                onResult
            ).invoke(this)
        }
    }

    /**
     * One part for every fifth of the list (rounded up), so at most five requests are made.
     */
    fun splitIntoFiveParts(list: List<String>): List<MutableList<String>> {
        // Without this, an empty list gives a size of 0, and chunked throws for a non-positive
        // size.
        if (list.isEmpty()) return emptyList()
        // Rounds size/5 up, so there are never more than five parts. 12 items give chunks of 3,
        // which is four parts; 3 items give chunks of 1, which is three parts.
        val size = (list.size + 4) / 5
        return list.chunked(size).map { it.toMutableList() }
    }

    /**
     * The template list: search, paging and a tap that opens the preview of the template for
     * the given inquiries or customers.
     */
    fun showMailTemplateDialog(
        context: Context,
        mailIds: MutableList<String>,
        customerIds: MutableList<String>,
        listener: () -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.p10_mx_template_dialog, null)
        // The template list opens as a BottomDialog-styled dialog; it is shown only after every
        // listener is wired.
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(view)

        val searchEdit = view.findViewById<EditText>(R.id.p10_mx_template_search)
        val clearIcon = view.findViewById<ImageView>(R.id.p10_mx_template_clear)
        val recyclerView = view.findViewById<PullToRefreshRecyclerView>(R.id.p10_mx_template_list)
        val emptyView = view.findViewById<SupplierPageEmptyView>(R.id.p10_mx_template_empty)
        val loadingView = view.findViewById<View>(R.id.p10_mx_template_loading)
        view.findViewById<TextView>(R.id.p10_mx_template_title).setText(R.string.p10_mx_template_title)
        view.findViewById<View>(R.id.p10_mx_template_close).setOnClickListener { dialog.dismiss() }
        clearIcon.setOnClickListener { searchEdit.setText("") }

        // Backing list of the adapter, changed in place by each page load.
        val templates = ArrayList<EmailTemplate>()
        val adapter = MailTemplateListAdapter(templates)
        val listView: RecyclerView = recyclerView.refreshableView
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        // The tap passes a copy of templates together with the position, so a reload during the
        // request cannot change which template the position selects.
        adapter.setOnItemClickListener { _, _, position ->
            val loading = LoadingDialogHelper.showLoadingDialog(context, context.getString(R.string.loading))
            GlobalScope.launch(Dispatchers.Main) {
                mailTemplateListJob(loading, ArrayList(templates), position, context, mailIds, customerIds, dialog, listener)
            }
        }

        // Current page, starting at 1. It is shared with LoadMoreListener and SearchTextWatcher,
        // and the retry click resets it to 1.
        val pageRef = Ref.IntRef().apply { element = 1 }
        // Holds the loader so the listeners created below can call it; it is assigned before any
        // of them is registered.
        val loadRef = Ref.ObjectRef<((Int, Boolean) -> Unit)?>()
        // page is the page to request. When append is false, the loading view shows and the list
        // is replaced; when true, rows are added to the end. The current trimmed search text is
        // sent each time.
        loadRef.element = { page, append ->
            if (!append) loadingView.visibility = View.VISIBLE
            RequestCenter.getMailTemplateList(page, searchEdit.text.toString().trim(), MailTemplateListCallback({ rsp ->
                loadingView.visibility = View.GONE
                recyclerView.onRefreshComplete()
                // A first page, search or retry (append false) drops the old rows; an appended
                // page keeps them.
                if (!append) templates.clear()
                templates.addAll(rsp.content?.emailTemplates.orEmpty())
                adapter.setNewData(templates)
                // Loading more stays on while page is below totalPage: page 2 of 3 enables pulling
                // from the end, while page 3 of 3 or a missing total disables it.
                val more = page < (rsp.content?.totalPage ?: 0)
                recyclerView.mode = if (more) PullToRefreshBase.Mode.PULL_FROM_END else PullToRefreshBase.Mode.DISABLED
                emptyView.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
                // Puts the empty view back on the plain empty page after an earlier network error.
                emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                recyclerView.visibility = if (templates.isEmpty()) View.GONE else View.VISIBLE
            }, { _, _ ->
                recyclerView.onRefreshComplete()
                MxDataLoader(recyclerView, emptyView, loadingView, Ref.ObjectRef(), Ref.ObjectRef(), Ref.IntRef()).invoke()
            }))
        }
        recyclerView.setOnRefreshListener(LoadMoreListener(pageRef, loadRef))
        searchEdit.addTextChangedListener(SearchTextWatcher(searchEdit, clearIcon, pageRef, loadRef))
        // The empty or error page's button reloads from page 1 with the current search text.
        emptyView.setLinkOrRefreshOnClickListener {
            pageRef.element = 1
            loadRef.element?.invoke(1, false)
        }
        dialog.show()
        // The first load runs after the dialog is shown and replaces the list.
        loadRef.element?.invoke(1, false)
    }

    /**
     * The list could not be loaded: the network page of the empty view replaces list and loading
     * view.
     */
    fun showNetworkError(
        recyclerView: PullToRefreshRecyclerView,
        emptyView: SupplierPageEmptyView,
        loadingView: View,
        title: Ref.ObjectRef<String>,
        receiver: Ref.ObjectRef<String>,
        receiversNumber: Ref.IntRef
    ): SupplierPageEmptyView {
        // Hides both the list and the loading view so that only the network page shows; the empty
        // view is returned to the caller.
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        return emptyView
    }
}
