/*
 * Lets the user pick media items of a course, passed in the starting intent, and a download
 * quality, then confirms use off Wi-Fi and asks for storage write permission. Views and intent
 * extras are read lazily through small function objects handed to lazy, and each click goes
 * through a listener class that holds the activity. Selection lives in the selected flag of each
 * MediaItem in the medias list, while the adapter decides which items are downloading or
 * downloaded and so cannot be picked. Each resume rebuilds the adapter and rewires the views, and
 * each selection change refreshes the select-all image and the enabled state of the download
 * controls.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.os.Build
import android.os.Bundle
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.module.mediacourse.MediaItem
import com.britevik.suppliers.module.mediacourse.MediaDefinition
import com.britevik.suppliers.util.FormatUtil
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget.dialog.ConfirmDialog
import com.britevik.widget.dialog.BaseDialog
import com.prirator.frame.common.util.NetworkUtils2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Also acts as the EasyPermissions callback, so a granted request ends up in onPermissionsGranted.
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

    /**
     * Loaded once and kept for the activity's life, so selected flags set on these items survive
     * the adapter being recreated in each onResume.
     */
    private val medias: ArrayList<MediaItem> by lazy(MediasLoader(this))

    private val courseId: String by lazy(CourseIdLoader(this))

    private val qualitise: ArrayList<MediaDefinition> by lazy(QualitiseLoader(this))

    private val mediaType by lazy(MediaTypeLoader(this))

    private val courseName by lazy(CourseNameLoader(this))

    private val coverUrl by lazy(CoverUrlLoader(this))

    /**
     * Starts as SD; initView swaps it for the first offered code when SD is not among the
     * qualities, e.g. offered HD and FD gives HD.
     */
    private var qualityCode = "SD"

    /**
     * Created in initView on resume; the listeners and onPermissionsGranted read it, and they can
     * only be reached after initView has wired the views.
     */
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
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // The page code is reported on every resume, then the whole view setup is redone,
        // rebuilding the adapter over the same medias list.
        TrackingManager.getInstance().trackPage("P0201")
        initView()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the bottom-down exit animation replaces the default
        // transition.
        overridePendingTransition(com.britevik.suppliers.R.anim.exit_anim_bottom_down, com.britevik.suppliers.R.anim.anim_bottom_down)
    }

    /**
     * Reached through EasyPermissions when the request made by requestDownloadPermission is
     * granted; other request codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == QualityHelper.getRequestCode()) {
            val selected = adapter.getSelectedMedias()
            // A code outside the seven accepted by isValidQuality falls back to OD.
            if (!QualityHelper.isValidQuality(qualityCode)) {
                qualityCode = "OD"
            }
            // The list, select-all image, button state and download bar are refreshed on the main
            // dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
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
     * With nothing selected the download text and image are dimmed to 30% and made unclickable;
     * callers must run this after setOnClickListener, which makes a view clickable again.
     */
    private fun setActionsEnabled(need: Boolean) {
        if (!need) {
            download.alpha = 0.3f
            downloadImg.alpha = 0.3f
            download.isClickable = false
            downloadImg.isClickable = false
        } else {
            download.alpha = 1.0f
            downloadImg.alpha = 1.0f
            download.isClickable = true
            downloadImg.isClickable = true
        }
    }

    private fun initView() {
        // A new adapter on each resume, over the same medias list and its selected flags.
        adapter = MediaAdapter(medias)
        mediasListView.layoutManager = LinearLayoutManager(this)
        // The count check stops another divider being added every time onResume reruns initView.
        if (mediasListView.itemDecorationCount == 0) mediasListView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(mediasListView.resources.getDrawable(com.britevik.suppliers.R.drawable.download_select_list_decoration))
        })
        adapter.setOnItemClickListener(MediaItemClickListener(this))
        mediasListView.adapter = adapter

        close.setOnClickListener(DownloadButtonListener(this))
        // The quality row shows only when qualities were passed, so the code inside the check
        // below can rely on qualitise having at least one entry.
        qualityLayout.visibility = if (qualitise.isEmpty()) View.GONE else View.VISIBLE
        if (qualityLayout.visibility == View.VISIBLE) {
            // Keeps the current code if it is offered, otherwise falls back to the first entry's
            // code.
            if (!qualitise.any { it.definitionCode == qualityCode }) {
                qualityCode = qualitise[0]?.definitionCode ?: ""
            }
            // Shows the display value of the entry matching the chosen code.
            quality.text = qualitise.firstOrNull { it.definitionCode == qualityCode }?.definitionValue
            quality.setOnClickListener(qualityClickHandler)
            qualityArrow.setOnClickListener(qualityClickHandler)
        }
        selectAll.setOnClickListener(actionClickHandler)
        selectAllImg.setOnClickListener(actionClickHandler)
        download.setOnClickListener(downloadClickHandler)
        downloadImg.setOnClickListener(downloadClickHandler)
        // Free storage is shown only on API 18 and above; older versions hide the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            memory.text = getString(R.string.left_memory, FormatUtil.getAvailableStorage(this))
        } else {
            memory.visibility = View.GONE
        }
        allDownload.setOnClickListener(BackButtonListener(this))

        // Run last, after all listeners are set, so setActionsEnabled can turn off the
        // clickability that setOnClickListener just turned on.
        updateSelectAllImage()
        setActionsEnabled(adapter.getSelectedMedias().isNotEmpty())
        updateDownloadVisibility()
    }

    private fun updateSelectAllImage() {
        // Shows the empty circle when any pickable medium is unpicked, otherwise the check mark;
        // with nothing pickable, e.g. all three items downloaded, the check mark shows.
        if (medias.any { !it.selected && !adapter.isDownloading(it.cloudMediaId) && !adapter.isDownloaded(it.cloudMediaId) }) {
            selectAllImg.setImageResource(R.drawable.bg_unselect_circle)
        } else {
            selectAllImg.setImageResource(R.drawable.ic_choosed_member)
        }
    }

    /**
     * Example: two downloaded items and one new item keep the bar shown; once the new one is
     * downloading too, the bar is hidden.
     */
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

    /**
     * Request code 205 is shared by requestDownloadPermission and the check in
     * onPermissionsGranted, so both go through getRequestCode.
     */
    companion object QualityHelper {

        private var requestCode = 205

        fun getRequestCode() = requestCode

        /**
         * Accepts exactly the seven listed codes, compared case-sensitively.
         */
        fun isValidQuality(quality: String) = quality == "FD" || quality == "LD"
                || quality == "SD" || quality == "HD"
                || quality == "2K" || quality == "4K"
                || quality == "OD"

    }

    private fun showNoWifiDialog() {
        // Inside apply, this is the dialog, so the continue listener gets the activity through
        // this@SelectMediaActivity and the dialog to dismiss through this.
        ConfirmDialog(this).apply {
            setConfirmText(R.string.continue_download)
            setCancelText(R.string.cancel)
            setMessage(getString(R.string.media_download_no_wifi))
            setConfirmListener(ContinueDownloadListener(this@SelectMediaActivity, this))
            setCancelListener(CancelDialogListener(this))
        }.build()
    }

    private fun requestDownloadPermission() {
        // Asks for storage write under the shared request code; the answer comes back through
        // onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, QualityHelper.getRequestCode(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // Views of activity_select_media_dowload, looked up on first use.
    private open class ViewFinder<T : View>(private val activity: SelectMediaActivity, private val id: Int) : () -> T {
        /**
         * findViewById runs on first access to each lazy view, which needs setContentView from
         * onCreate to have run already.
         */
        override fun invoke(): T = activity.findViewById(id)
    }

    private class CloseViewFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.selectClose)
    private class QualityLayoutFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.qualityLayout)
    private class QualityTextFinder(activity: SelectMediaActivity) : ViewFinder<TextView>(activity, R.id.qualityText)
    private class QualityArrowFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.qualityArrow)
    private class MediasListFinder(activity: SelectMediaActivity) : ViewFinder<RecyclerView>(activity, R.id.mediasList)
    private class SelectAllFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.selectAll)
    private class SelectAllImgFinder(activity: SelectMediaActivity) : ViewFinder<ImageView>(activity, R.id.selectAllImg)
    private class DownloadImgFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.downloadImg)
    private class DownloadTextFinder(activity: SelectMediaActivity) : ViewFinder<TextView>(activity, R.id.downloadText)
    private class MemoryFinder(activity: SelectMediaActivity) : ViewFinder<TextView>(activity, R.id.memoryText)
    private class AllDownloadFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.allDownload)
    private class DownloadLayoutFinder(activity: SelectMediaActivity) : ViewFinder<View>(activity, R.id.downloadLayout)

    // What the starter passes in the intent (the medias and qualities as Serializable lists).
    private class MediasLoader(private val activity: SelectMediaActivity) : () -> ArrayList<MediaItem> {
        /**
         * A missing extra, or one of another type, yields an empty list, so the screen shows no
         * items instead of failing.
         */
        @Suppress("UNCHECKED_CAST")
        override fun invoke() = activity.intent.getSerializableExtra("medias") as? ArrayList<MediaItem> ?: arrayListOf()
    }

    private class QualitiseLoader(private val activity: SelectMediaActivity) : () -> ArrayList<MediaDefinition> {
        /**
         * An empty result hides the quality row in initView.
         */
        @Suppress("UNCHECKED_CAST")
        override fun invoke() = activity.intent.getSerializableExtra("qualitise") as? ArrayList<MediaDefinition> ?: arrayListOf()
    }

    /**
     * A missing string extra becomes an empty string.
     */
    private open class ExtraLoader(private val activity: SelectMediaActivity, private val key: String) : () -> String {
        override fun invoke() = activity.intent.getStringExtra(key) ?: ""
    }

    private class CourseIdLoader(activity: SelectMediaActivity) : ExtraLoader(activity, "courseId")
    private class MediaTypeLoader(activity: SelectMediaActivity) : ExtraLoader(activity, "mediaType")
    private class CourseNameLoader(activity: SelectMediaActivity) : ExtraLoader(activity, "courseName")
    private class CoverUrlLoader(activity: SelectMediaActivity) : ExtraLoader(activity, "coverUrl")

    /** Picks the download quality from the offered ones. */
    private class QualityClickListener(private val activity: SelectMediaActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            // The dialog lists definitionValue in qualitise order, so which indexes straight back
            // into qualitise for both the code and the label.
            AlertDialog.Builder(activity)
                    .setItems(activity.qualitise.map { it.definitionValue }.toTypedArray()) { dialog, which ->
                        activity.qualityCode = activity.qualitise[which].definitionCode
                        activity.quality.text = activity.qualitise[which].definitionValue
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    /** Select all: picks every media not yet downloading or downloaded, or drops them all when all are picked. */
    private class ActionClickListener(private val activity: SelectMediaActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            val adapter = activity.adapter
            // Downloading and downloaded items are left untouched.
            val selectable = activity.medias.filter { !adapter.isDownloading(it.cloudMediaId) && !adapter.isDownloaded(it.cloudMediaId) }
            // Toggle rule: if any pickable item is unpicked all are picked, else all are dropped;
            // e.g. three pickable with two picked become three picked, and a second tap clears
            // them.
            val selectAll = selectable.any { !it.selected }
            selectable.forEach { it.selected = selectAll }
            adapter.notifyDataSetChanged()
            activity.updateSelectAllImage()
            activity.setActionsEnabled(adapter.getSelectedMedias().isNotEmpty())
        }
    }

    /** Off Wi-Fi the user is asked first; then the storage permission is asked for. */
    private class DownloadClickListener(private val activity: SelectMediaActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            // Does nothing when nothing is selected.
            if (activity.adapter.getSelectedMedias().isEmpty()) return
            // On Wi-Fi the permission is asked for straight away; otherwise the confirm button of
            // the no-Wi-Fi dialog leads to the same request.
            if (!NetworkUtils2.isWifi(activity)) {
                activity.showNoWifiDialog()
            } else {
                activity.requestDownloadPermission()
            }
        }
    }

    /** The close button. */
    private class DownloadButtonListener(private val activity: SelectMediaActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            activity.finish()
        }
    }

    /** The all-downloads entry opens the download list. */
    private class BackButtonListener(private val activity: SelectMediaActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            // Starts DownloadMediaActivity without finishing this screen.
            activity.startActivity(Intent(activity, DownloadMediaActivity::class.java))
        }
    }

    /** A tap picks or drops a media that is not downloading or downloaded yet. */
    private class MediaItemClickListener(private val activity: SelectMediaActivity) : (MediaItem) -> Unit {
        override fun invoke(media: MediaItem) {
            val adapter = activity.adapter
            if (adapter.isDownloading(media.cloudMediaId) || adapter.isDownloaded(media.cloudMediaId)) return
            media.selected = !media.selected
            // The whole list is rebound, then the select-all image and button state follow the new
            // selection.
            adapter.notifyDataSetChanged()
            activity.updateSelectAllImage()
            activity.setActionsEnabled(adapter.getSelectedMedias().isNotEmpty())
        }
    }

    private class ContinueDownloadListener(private val activity: SelectMediaActivity, private val dialog: BaseDialog) : BaseDialog.OnDialogButtonClickListener {
        /**
         * Dismisses first, then asks for the permission, the same step a Wi-Fi user reaches
         * directly.
         */
        override fun onClick() {
            dialog.dismiss()
            activity.requestDownloadPermission()
        }
    }

    private class CancelDialogListener(private val dialog: BaseDialog) : BaseDialog.OnDialogButtonClickListener {
        /**
         * Only closes the dialog; no permission request follows.
         */
        override fun onClick() {
            dialog.dismiss()
        }
    }
}
