/*
 * Keeps the saved quick phrases in a list read from SupplierDbManager and shared with
 * ShortCutAdapter, so every change reaches the screen by reloading that list and notifying the
 * adapter. bindAdapter attaches whatever createAdapter made; before that the adapter is null and
 * the notify calls are skipped. Picking a row finishes the activity with the phrase as its result.
 * Adding and editing open MailAddOrEditShortCutActivity, and deleting waits for the dialog's
 * positive button.
 */
package com.britevik.suppliers.business.mail.mailshortcut

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.mailshortcut.addshortcut.MailAddOrEditShortCutActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.MessageShortCut
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.widget.dialog.CommonDialog

/**
 * The saved quick phrases: a tap hands the phrase back to the mail being written, the row's
 * action edits it and a long press deletes it after a confirmation.
 */
class ShortCutPresenter(private val view: ShortCutContract.ShortCutView<*>) : ShortCutContract.ShortCutPresenterApi {

    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place,
     * never reassigned.
     */
    private val shortCuts = ArrayList<MessageShortCut>()
    private var adapter: ShortCutAdapter? = null

    override fun loadShortCuts() {
        // Clearing first stops a reload from duplicating rows.
        shortCuts.clear()
        shortCuts.addAll(SupplierDbManager.getInstance().getMessageShortCuts(null, null))
        if (shortCuts.isEmpty()) view.showEmptyState() else view.showListState()
    }

    override fun createAdapter() {
        adapter = ShortCutAdapter(shortCuts, view.asActivity()).apply {
            setListener { editShortCut(it) }
        }
    }

    override fun bindAdapter(listView: ListView) {
        loadShortCuts()
        listView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun refresh() {
        loadShortCuts()
        adapter?.notifyDataSetChanged()
    }

    override fun release() {
        // Detaches the edit listener set in createAdapter, so the row action no longer reaches
        // this presenter.
        adapter?.setListener(null)
    }

    override fun useShortCut(pos: Int) {
        // A position with no row, e.g. 5 in a list of 3, does nothing and leaves the activity
        // open.
        val shortCut = shortCuts.getOrNull(pos) ?: return
        val activity = view.asActivity()
        // The phrase is returned under the string form of shortCutKey, and the caller reads it
        // from the result intent.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(MessageConstantDefine.shortCutKey.toString(), shortCut.messageShortCutContent))
        activity.finish()
    }

    override fun addShortCut() {
        val activity = view.asActivity()
        activity.startActivity(Intent(activity, MailAddOrEditShortCutActivity::class.java))
    }

    private fun editShortCut(shortCut: MessageShortCut) {
        val activity = view.asActivity()
        activity.startActivity(Intent(activity, MailAddOrEditShortCutActivity::class.java)
            .putExtra(MailAddOrEditShortCutActivity.EXTRA_SHORT_CUT_ID, shortCut.messageShortCutID)
            .putExtra(MailAddOrEditShortCutActivity.EXTRA_SHORT_CUT_CONTENT, shortCut.messageShortCutContent))
    }

    override fun deleteShortCut(pos: Int): Boolean {
        // Returns false for a position with no row. Returns true once the dialog is shown, even if
        // the user then cancels.
        val shortCut = shortCuts.getOrNull(pos) ?: return false
        CommonDialog(view.asActivity())
            .setMessage(R.string.D10)
            .setPositiveListener {
                SupplierDbManager.getInstance().removeShortCut(shortCut.messageShortCutID)
                // Reloads from the database after removal, so both the rows and the empty or list
                // state reflect the deletion.
                refresh()
            }
            .show()
        return true
    }

    override fun start() {}

    override fun stop() {}
}
