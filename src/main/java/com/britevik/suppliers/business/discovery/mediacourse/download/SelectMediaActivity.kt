package com.britevik.suppliers.business.discovery.mediacourse.download

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.module.mediacourse.MediaItem
import com.britevik.suppliers.module.mediacourse.Quality
import com.britevik.suppliers.util.MemoryUtil
import com.britevik.suppliers.widget_common.analytics.EventTracker
import com.britevik.suppliers.widget.dialog.ConfirmDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sa

/**
 * Lets the user pick media items and a quality before downloading. The screen is rebuilt by
 * initView on every resume, not in onCreate.
 */
class SelectMediaActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private val close by lazy(CloseViewFinder(this))

    private val qualityLayout by lazy(QualityLayoutFinder(this))

    private val quality by lazy(QualityTextFinder(this))

    private val qualityArrow by lazy(QualityArrowFinder(this))

    private val mediasListView by lazy(MediasListFinder(this))

    private val selectAll by lazy(SelectAllFinder(this))

    private val selectAllImg by lazy(SelectAllImgFinder(this))

    private val downloadImg by lazy(DownloadImgFinder(this))

    private val download by lazy(DownloadTextFinder(this))

    private val memory by lazy(MemoryFinder(this))

    private val allDownload by lazy(AllDownloadFinder(this))

    private val downloadLayout by lazy(DownloadLayoutFinder(this))

    private val medias: ArrayList<MediaItem> by lazy(MediasLoader(this))

    private val courseId: String by lazy(CourseIdLoader(this))

    private val qualitise: ArrayList<Quality> by lazy(QualitiseLoader(this))

    private val mediaType by lazy(MediaTypeLoader(this))

    private val courseName by lazy(CourseNameLoader(this))

    private val coverUrl by lazy(CoverUrlLoader(this))

    private var qualityCode = "SD"

    private lateinit var adapter: MediaAdapter

    private var qualityClickHandler: (View) -> Unit = QualityClickListener(this)

    private var actionClickHandler: (View) -> Unit = ActionClickListener(this)

    private var downloadClickHandler: (View) -> Unit = DownloadClickListener(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigationBarStyle(false)
        setContentView(R.layout.activity_select_media_dowload)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwards results to EasyPermissions so that it calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.getInstance().trackPage("P0201")
        initView()
    }

    override fun finish() {
        super.finish()
        // The exit animation is set after super.finish so the activity slides down on close.
        overridePendingTransition(com.britevik.suppliers.R.anim.exit_anim_bottom_down, com.britevik.suppliers.R.anim.anim_bottom_down)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == QualityHelper.getRequestCode()) {
            // This is captured before the launch, so the enabled state reflects the selection at
            // the moment permission was granted.
            val selected = adapter.J()
            // isValidQuality accepts only FD, LD, SD, HD, 2K, 4K and OD. Any other code is reset
            // to "OD" before the list is refreshed.
            if (!QualityHelper.isValidQuality(qualityCode)) {
                qualityCode = "OD"
            }
            CoroutineScope(sa.g()).launch {
                adapter.notifyDataSetChanged()
                updateSelectAllImage()
                setActionsEnabled(selected.isNotEmpty())
                updateDownloadVisibility()
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {

    }

    /**
     * With nothing selected, the download controls are dimmed to 30% opacity and made
     * non-clickable.
     */
    private fun setActionsEnabled(need: Boolean) {
        if (!need) {
            download.alpha = 0.3f
            downloadImg.alpha = 0.3f
            download.isClickable = false
            download.isClickable = false
        } else {
            download.alpha = 1.0f
            downloadImg.alpha = 1.0f
            download.isClickable = true
            download.isClickable = true
        }
    }

    private fun initView() {
        adapter = MediaAdapter(medias)
        mediasListView.layoutManager = LinearLayoutManager(this)
        mediasListView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(mediasListView.resources.getDrawable(com.britevik.suppliers.R.drawable.download_select_list_decoration))
        })
        adapter.a(MediaItemClickListener(this))
        mediasListView.adapter = adapter

        close.setOnClickListener(DownloadButtonListener(this))
        // The quality row is hidden when no qualities exist. The selection logic below runs only
        // while it is visible, so qualitise[0] is reached only on a non-empty list.
        qualityLayout.visibility = if (qualitise.isEmpty()) View.GONE else View.VISIBLE
        if (qualityLayout.visibility == View.VISIBLE) {
            // If the current code is not offered, it falls back to the first quality. For example,
            // with offered codes [HD, FD] and "SD" held, the code becomes "HD". A null code on
            // that entry gives "".
            if (!qualitise.any { it.definitionCode == qualityCode }) {
                qualityCode = qualitise[0]?.definitionCode ?: ""
            }
            quality.text = qualitise.firstOrNull { it.definitionCode == qualityCode }?.definitionValue
            quality.setOnClickListener(qualityClickHandler)
            qualityArrow.setOnClickListener(qualityClickHandler)
        }
        selectAll.setOnClickListener(actionClickHandler)
        selectAllImg.setOnClickListener(actionClickHandler)
        download.setOnClickListener(downloadClickHandler)
        downloadImg.setOnClickListener(downloadClickHandler)
        // Below SDK 18 the free-memory line is hidden rather than filled.
        if (Build.VERSION.SDK_INT >= 18) {
            memory.text = getString(R.string.left_memory, MemoryUtil.getAvailableMemory(this))
        } else {
            memory.visibility = View.GONE
        }
        allDownload.setOnClickListener(BackButtonListener(this))

        updateSelectAllImage()
        setActionsEnabled(adapter.J().isNotEmpty())
        updateDownloadVisibility()
    }

    private fun updateSelectAllImage() {
        // Items already downloading or downloaded are ignored. The unselected icon shows only
        // while some downloadable item is still unselected. An empty list shows the chosen icon.
        if (medias.any { !it.selected && !adapter.isDownloading(it.cloudMediaId) && !adapter.isDownloaded(it.cloudMediaId) }) {
            selectAllImg.setImageResource(R.drawable.bg_unselect_circle)
        } else {
            selectAllImg.setImageResource(R.drawable.ic_choosed_member)
        }
    }

    fun updateDownloadVisibility() {
        // 当前列表全部是已下载或者是正在下载数据时隐藏下载层
        downloadLayout.visibility = if (medias.any {
                    !adapter.isDownloaded(it.cloudMediaId) && !adapter.isDownloading(it.cloudMediaId)
                }) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object QualityHelper {

        /**
         * onPermissionsGranted acts only on results carrying this code.
         */
        private var requestCode = 205

        fun getRequestCode() = requestCode

        fun isValidQuality(quality: String) = quality == "FD" || quality == "LD"
                || quality == "SD" || quality == "HD"
                || quality == "2K" || quality == "4K"
                || quality == "OD"

    }

    private fun showNoWifiDialog() {
        ConfirmDialog(this).apply {
            setConfirmText(R.string.continue_download)
            setCancelText(R.string.cancel)
            setMessage(getString(R.string.media_download_no_wifi))
            setConfirmListener(ContinueDownloadListener(this@SelectMediaActivity, this))
            setCancelListener(CancelDialogListener(this))
        }
    }
}
