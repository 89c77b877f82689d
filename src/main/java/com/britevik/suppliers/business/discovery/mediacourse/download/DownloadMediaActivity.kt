/*
 * Lists the user's saved media downloads from the local database, updates their progress from
 * download events, and lets finished downloads be played or selected and deleted. onResume reloads
 * the shared downloads list from SupplierDbManager and sorts it. onDownloadEvent changes rows in
 * that same list, and the edit, select-all and delete controls read and set each row's selected
 * flag there, notifying the adapter after every change. Only finished downloads can be selected,
 * played or counted in the storage line. Playback over cellular data needs a confirmation first,
 * and when offline only a notice is shown.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.MediaDownload
import com.britevik.suppliers.view.PageStatusView
import com.britevik.suppliers.util.FormatUtil
import com.prirator.frame.common.util.NetworkType
import com.prirator.frame.common.util.NetworkUtils2
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget.dialog.ConfirmDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadMediaActivity : BaseActivity() {

    private val back by lazy {
        findViewById<LinearLayout>(R.id.back)
    }
    private val edit by lazy {
        findViewById<TextView>(R.id.edit)
    }

    private val statusView by lazy {
        findViewById<PageStatusView>(R.id.statusView)
    }
    private val memoryInfo by lazy {
        findViewById<TextView>(R.id.memoryInfo)
    }
    private val editLayout by lazy {
        findViewById<LinearLayout>(R.id.editLayout)
    }
    private val selectAll by lazy {
        findViewById<TextView>(R.id.selectAll)
    }
    private val delete by lazy {
        findViewById<TextView>(R.id.delete)
    }
    private val dbManager by lazy {
        SupplierDbManager.getInstance()
    }
    private val adapter by lazy {
        DownloadListAdapter(this)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * The in-memory list every handler reads and changes; onResume clears it and refills it from
     * the database, so status changes applied here are replaced by stored data on each resume.
     */
    val downloads = mutableListOf<MediaDownload>()

    /**
     * Runs on the main thread and touches only the first row whose vid matches; events for vids
     * not in the list are ignored. A row that is not prepared gets its file details reloaded from
     * the database before anything else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: AliyunDownloadMediaInfo) {
        downloads.filter { it.vid == event.vid }.firstOrNull()?.let { download ->
            if (download.isNotPrepare()) {
                val downloadTmp = SupplierDbManager.getInstance().queryMediaDownload(download.vid)
                download.savePath = downloadTmp.savePath
                download.format = downloadTmp.format
                download.size = downloadTmp.size
                download.downloadIndex = downloadTmp.downloadIndex
                download.encripted = downloadTmp.encripted
                download.coverUrl = downloadTmp.coverUrl
            }
            // A row counts as newly finished only when its stored status name is not Complete and
            // the event is Complete. A repeated Complete event takes the else branch and only
            // refreshes that row.
            if (download.status != AliyunDownloadMediaInfo.Status.Complete.name && event.status == AliyunDownloadMediaInfo.Status.Complete) {
                val mediaDownload = MediaDownload(event)
                mediaDownload.id = download.id
                mediaDownload.userId = download.userId
                mediaDownload.courseId = download.courseId
                mediaDownload.mediaType = download.mediaType
                mediaDownload.quality = download.quality
                // A fresh timestamp makes the newly finished item the first finished row, because
                // sortDownloads orders each group by time, newest first.
                mediaDownload.time = System.currentTimeMillis().toString()
                mediaDownload.selected = download.selected
                mediaDownload.title = download.title
                mediaDownload.courseName = download.courseName
                mediaDownload.mediaId = download.mediaId
                // Swapping in the new object moves the row, which is why the list is resorted, the
                // storage line recalculated and the whole list redrawn instead of one item.
                downloads.remove(download)
                downloads.add(mediaDownload)
                sortDownloads()
                updateMemoryInfo()
                adapter.notifyDataSetChanged()
            } else {
                // Progress events only update the status name and progress text, then redraw that
                // single row.
                download.status = event.status.name
                download.progress = event.progress.toString()
                adapter.notifyItemChanged(downloads.indexOf(download))
            }
        }
    }

    override fun onBackPressed() {
        // In edit mode, Back leaves edit mode and clears all selections instead of closing the
        // screen.
        if (adapter.isEditMode()) {
            setEditMode(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun setDeleteEnabled(enable: Boolean) {
        // The disabled look is a grey colour at 0.3 alpha with clicks turned off; every change in
        // the selection count comes through here.
        if (enable) {
            delete.setTextColor(resources.getColor(R.color.color_008df2))
            delete.alpha = 1f
            delete.isClickable = true
        } else {
            delete.setTextColor(resources.getColor(R.color.color_333333))
            delete.alpha = 0.3f
            delete.isClickable = false
        }
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.getInstance().trackPage("P0202")
        // Reloads on every resume, so the list and its order are rebuilt from the database each
        // time the screen returns.
        downloads.clear()
        downloads.addAll(dbManager.allDownload)
        sortDownloads()
        if (downloads.isNotEmpty()) {
            adapter.notifyDataSetChanged()
            showData()
        } else {
            showEmptyState()
        }
    }

    // Unfinished downloads come first, finished ones after them
    private fun sortDownloads() {
        // Splitting into two filtered lists guarantees that no finished item appears above an
        // unfinished one, whatever their times.
        val downloading = downloads.filter { !it.isDownloaded() }.toMutableList()
        val downloaded = downloads.filter { it.isDownloaded() }.toMutableList()
        // The comparator passes o2 before o1, so larger times come first. Times are compared as
        // strings, so "200" sorts before "100".
        downloading.sortWith(Comparator<MediaDownload> { o1, o2 -> compareValues(o2.time, o1.time) })
        downloaded.sortWith(Comparator<MediaDownload> { o1, o2 -> compareValues(o2.time, o1.time) })
        downloads.clear()
        downloads.addAll(downloading)
        downloads.addAll(downloaded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigationBarStyle(false)
        setContentView(R.layout.activity_download_media)
        initView()
    }

    private fun initView() {
        recyclerView.adapter = adapter
        back.setOnClickListener {
            finish()
        }

        edit.setOnClickListener {
            setEditMode(!adapter.isEditMode())
        }
        // Starting outside edit mode also sets the edit label, hides the edit bar and fills the
        // storage line.
        setEditMode(false)
        selectAll.setOnClickListener {
            if (adapter.isEditMode()) {
                // If every finished row is already selected, the tap clears all selections. This
                // includes the case of no finished rows, since all() on an empty list is true.
                // Otherwise every finished row is selected and unfinished rows stay unselected.
                val selected = downloads.filter { it.isDownloaded() }.all { it.selected }
                if (selected) {
                    selectAll.text = getString(R.string.select_all)
                    downloads.forEach { it.selected = false }
                    setDeleteEnabled(false)
                } else {
                    selectAll.text = getString(R.string.cancel_all)
                    downloads.forEach {
                        if (it.isDownloaded()) {
                            it.selected = true
                        }
                    }
                    setDeleteEnabled(true)
                }
                adapter.notifyDataSetChanged()
            }
        }
        delete.setOnClickListener {
            // The selected rows are copied before the dialog opens, so Confirm deletes exactly the
            // rows that were selected when Delete was tapped.
            val selected = downloads.filter { it.selected }.toList()
            if (selected.isNotEmpty()) {
                ConfirmDialog(this).apply {
                    setContent(getString(R.string.confirm_delete))
                    setConfirmText(R.string.simple_ok)
                    setCancelText(R.string.cancel)
                    setConfirmListener({
                        // Each selected row is removed from the database and from the list. map is
                        // used only for these side effects.
                        selected.map {
                            dbManager.deleteDownload(it)
                            downloads.remove(it)
                        }
                        sortDownloads()
                        adapter.notifyDataSetChanged()
                        // Leaving edit mode clears any leftover flags and recalculates the storage
                        // line for the remaining rows.
                        setEditMode(false)
                        showToastSHORT(R.string.excu_success)
                        if (downloads.isEmpty()) {
                            showEmptyState()
                        }
                        dismiss()
                    })
                    setCancelListener({
                        dismiss()
                    })
                }.build()
            }
        }
        adapter.setOnItemListener(object : DownloadListAdapter.OnItemListener {

            // Sets the flag on the first row with this vid, then counts the selected finished
            // rows. For example, with 3 finished rows and 2 checked, count is 2: Delete is enabled
            // and the label stays select-all.
            override fun onChecked(vid: String, isChecked: Boolean) {
                var count = 0
                downloads.filter { it.vid == vid }.firstOrNull()?.let {
                    it.selected = isChecked
                }
                downloads.map {
                    if (it.selected && it.isDownloaded()) {
                        count++
                    }
                }
                setDeleteEnabled(count > 0)
                // Only finished rows are counted, so the label switches to cancel-all when every
                // finished row is selected.
                if (count == downloads.count { it.isDownloaded() }) {
                    selectAll.text = getString(R.string.cancel_all)
                } else {
                    selectAll.text = getString(R.string.select_all)
                }
            }

            override fun onContentClicked(download: MediaDownload) {
                // Taps on unfinished rows do nothing. In edit mode a tap on a finished row only
                // redraws the list.
                if (download.isDownloaded()) {
                    if (adapter.isEditMode()) {
                        adapter.notifyDataSetChanged()
                    } else {
                        // Outside edit mode, playback starts directly on a non-cellular
                        // connection, asks first on cellular, and shows a notice when there is no
                        // network.
                        if (NetworkUtils2.isNetworkAvailable(this@DownloadMediaActivity)) {
                            if (NetworkUtils2.getNetworkType() == NetworkType.CELLULAR) {
                                showNoWifiDialog(download)
                            } else {
                                startActivity(PlayerActivity.intentOf(this@DownloadMediaActivity, download))
                            }
                        } else {
                            showNoInternetDialog()
                        }
                    }
                }
            }
        })
    }

    private fun setEditMode(editable: Boolean) {
        // Entering edit mode disables Delete until something is checked; leaving it clears every
        // row's flag and shows the storage line again.
        edit.text = getString(if (editable) R.string.cancel else R.string.modification)
        adapter.setEditMode(editable)
        if (!editable) {
            downloads.forEach { it.selected = false }
        } else {
            setDeleteEnabled(false)
        }
        adapter.notifyDataSetChanged()
        // The edit bar and the storage line take turns: only one of them is visible at a time.
        editLayout.visibility = if (editable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        memoryInfo.visibility = if (editable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (!editable) {
            updateMemoryInfo()
        }
    }

    private fun updateMemoryInfo() {
        // Adds each finished row's size as an Int; for example, sizes 1000 and 2500 give 3500. The
        // total is formatted next to the device's available storage. The line is hidden in edit
        // mode or when no row is finished.
        val downloaded = downloads.filter { it.isDownloaded() }
        if (downloaded.isNotEmpty() && !adapter.isEditMode()) {
            memoryInfo.visibility = View.VISIBLE
            var totalSize = 0
            downloaded.forEach {
                totalSize += it.size.toInt()
            }
            memoryInfo.text = getString(R.string.download_memory_info, FormatUtil.formatSize(totalSize), FormatUtil.getAvailableStorage(this))
        } else {
            memoryInfo.visibility = View.GONE
        }
    }

    private fun showData() {
        // Shows the list and the edit button; whether the storage line shows is left to
        // updateMemoryInfo.
        statusView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        edit.visibility = View.VISIBLE
        updateMemoryInfo()
    }

    private fun showEmptyState() {
        statusView.visibility = View.VISIBLE
        // Puts the status view in custom full mode with an inflated empty layout showing the
        // no-downloads message, then hides the list and the edit button.
        statusView.setAdapter(object : PageStatusView.StatusAdapter(PageStatusView.STATUS_CUSTOM, PageStatusView.FULL) {
            override fun getLoadingView(parent: ViewGroup): View {
                // A blank view is returned for loading.
                return View(applicationContext)
            }

            override fun setButtonClickListener(buttonId: Int, onClickListener: View.OnClickListener?) {

            }

            override fun onSetCustomView(
                type: Int,
                customView: View
            ) {
                // A transparent background lets the screen behind show through the empty message.
                customView.background = resources.getDrawable(R.color.common_transparent)
                val emptyStateText = customView.findViewById<TextView>(R.id.emptyStateText)
                emptyStateText.text = getString(R.string.download_no_list)
            }

            override fun getCustomView(
                parent: ViewGroup,
                layout: Int
            ): View {
                return LayoutInflater.from(this@DownloadMediaActivity).inflate(R.layout.empty_layout, parent, false)
            }

            override fun needStatusBarMarginForFullMode(): Boolean {
                return false
            }
        })
        recyclerView.visibility = View.GONE
        edit.visibility = View.GONE
    }

    private fun showNoWifiDialog(download: MediaDownload) {
        // On cellular data, playback of the chosen download starts only after Continue is tapped;
        // Cancel just closes the dialog.
        ConfirmDialog(this).apply {
            setConfirmText(R.string.continue_download)
            setCancelText(R.string.cancel)
            setContent(getString(R.string.media_download_no_wifi))
            setConfirmListener({
                dismiss()
                startActivity(PlayerActivity.intentOf(this@DownloadMediaActivity, download))
            })
            setCancelListener({
                dismiss()
            })
        }.build()
    }

    private fun showNoInternetDialog() {
        // The offline notice has only an OK button, which closes the dialog without doing anything
        // else.
        ConfirmDialog(this).apply {
            setContent(getString(R.string.request_no_internet))
            setConfirmText(R.string.simple_ok)
            setShowCancel(false)
            setConfirmListener({
                dismiss()
            })
        }.build()
    }
}
