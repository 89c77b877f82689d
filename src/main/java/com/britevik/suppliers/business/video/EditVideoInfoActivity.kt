/*
 * Lets the user name a video, pick one of two relation types and attach up to memberLimit
 * products, while a preview of the video plays in the list header. Selected products live in the
 * adapter, and the name and type live in the header views; all are seeded from the launching
 * intent. Submitting validates the name, checks the network type, fetches an upload config, stores
 * a VideoUploadRecord in the local database and hands it to VideoUploadManager, finishing with
 * RESULT_OK. Going back instead returns the current edits with RESULT_CANCELED under the same
 * extra keys that initFromIntent reads. onCreate must run setupList before bindListeners, because
 * the select listener is attached to the adapter that setupList creates.
 */
package com.britevik.suppliers.business.video

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.prirator.components.player.PlayerActionListener
import com.prirator.components.player.exitFullscreenIfNeeded
import com.prirator.components.player.exo.ExoPlaybackManager
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.future.player.FMFVideoPlayer
import com.britevik.suppliers.R
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.business.purchase.chooseproductfromroom.ChooseProductAdapter
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.module.upload.FileUploadConfigRsp
import com.britevik.suppliers.module.upload.FileUploadType
import com.britevik.suppliers.util.Utils
import com.britevik.suppliers.util.ValidateUtils
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.chat.ProductItem
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import app.tracking2.VideoEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import java.io.File
import java.util.ArrayList
import java.util.UUID

/**
 * The screen's editable state exists only in views and the adapter. It is rebuilt from the intent
 * each time the activity is created.
 */
@NBSInstrumented
class EditVideoInfoActivity : BaseCompatActivity() {

    /**
     * Created in setupList; many call sites use !! on it, so they rely on onCreate having already
     * run setupList.
     */
    private var adapter: ChooseProductAdapter? = null

    /**
     * The header is built lazily, and building it resolves listView, so it can only be touched
     * after setContentView.
     */
    private val headerView: View by lazy { inflateHeaderView() }
    private val listView: ListView by lazy { findListView() }

    /**
     * These lookups search the activity's content view rather than the header, so they must not be
     * read before setContentView in onCreate.
     */
    private val confirmView: TextView by lazy { findTitleText() }
    private val addButtonText: TextView by lazy { findAddButtonText() }
    private val countText: TextView by lazy { findCountText() }
    private val nameEdit: EditText by lazy { findNameEdit() }
    private val errorText: TextView by lazy { findErrorText() }
    private val firstRadio: RadioButton by lazy { findFirstRadio() }
    private val secondRadio: RadioButton by lazy { findSecondRadio() }
    private val player: FMFVideoPlayer by lazy { findPlayer() }

    /**
     * A missing "path" extra becomes an empty path, which fails the exists check in
     * extractVideoFrame, so no playback is started.
     */
    private val videoPath: String by lazy { readVideoPath() }

    /**
     * The listeners in bindListeners read these properties when an event fires, so reassigning one
     * changes behaviour without rebinding.
     */
    private var onAddClick: (View) -> Unit = { onAddProductClick(it) }
    /**
     * The Int from the adapter's select callback reaches showSelectDialog, which passes it on to
     * removeProduct.
     */
    private var onCountClick: (Int) -> Unit = { showSelectDialog(it) }
    private var onSubmitClick: (View) -> Unit = { validateAndSubmit(it) }
    /**
     * Failure handler for the upload-config request; startUpload passes it into the response
     * callback.
     */
    private var onUploadError: (String, String?) -> Unit = { code, msg -> showUploadError(code, msg) }

    private fun findCountText(): TextView = headerView.findViewById(R.id.Lm0)
    private fun findNameEdit(): EditText = headerView.findViewById(R.id.uh)
    private fun findErrorText(): TextView = headerView.findViewById(R.id.ts0)
    private fun findSecondRadio(): RadioButton = headerView.findViewById(R.id.cC0)
    private fun findFirstRadio(): RadioButton = headerView.findViewById(R.id.mC0)
    private fun findAddButtonText(): TextView = findViewById(R.id.Km0)
    private fun findTitleText(): TextView = findViewById(R.id.zz0)
    private fun findListView(): ListView = findViewById(R.id.TG)
    /**
     * Passing listView as the parent with attachToRoot false lets the root's layout params be
     * resolved without attaching it; setupList adds it as a header.
     */
    private fun inflateHeaderView(): View = LayoutInflater.from(this).inflate(R.layout.jn, listView, false)
    private fun findPlayer(): FMFVideoPlayer = headerView.findViewById(R.id.lC0)
    private fun readVideoPath(): String = intent.getStringExtra("path").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Must come before setupList, whose first access to listView calls findViewById on this
        // content.
        setContentView(R.layout.F2)
        setupList()
        bindListeners()
        initFromIntent()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun setupList() {
        // The header is added before the adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView, null, true)
        listView.setHeaderDividersEnabled(false)
        adapter = ChooseProductAdapter(this, arrayListOf<ProductItem>(), "selected")
        // With an empty adapter and a limit of 5, this shows "(0/5)".
        countText.text = "(${adapter!!.count}/${memberLimit})"
        listView.adapter = adapter
        loadVideoFrame()
    }

    private fun loadVideoFrame() {
        val path = videoPath
        lifecycleScope.launch {
            // Frame extraction runs on the IO dispatcher and the result comes back on the main
            // thread. Because it is launched in lifecycleScope, it is cancelled if the activity is
            // destroyed first.
            val (ok, frame) = withContext(Dispatchers.IO) { extractVideoFrame(path) }
            // A missing file skips playback and the fullscreen listener entirely.
            if (!ok) return@launch
            FMFVideoPlayer.buildAndPlay(player, path)
            // The frame is null when extraction threw, so the image is cleared rather than set.
            player.findViewById<ImageView>(R.id.xf0).setImageBitmap(frame)
            setupPlayerListener()
        }
    }

    /**
     * Returns whether the file exists, paired with a representative frame. An existing file that
     * cannot be read still yields true, with a null frame.
     */
    private fun extractVideoFrame(videoPath: String): Pair<Boolean, Bitmap?> {
        val file = File(videoPath)
        if (!file.exists()) return false to null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            true to retriever.frameAtTime
        } catch (e: Exception) {
            true to null
        } finally {
            // Runs on success and on exception alike, so the retriever is always released.
            retriever.release()
        }
    }

    private fun bindListeners() {
        (countText.parent as View).setOnClickListener { dispatchClick(onAddClick, it) }
        adapter?.setOnSelectListener { total -> dispatchCountChange(onCountClick, total) }
        confirmView.setOnClickListener { dispatchConfirmClick(onSubmitClick, it) }
    }

    @SensorsDataInstrumented
    private fun dispatchClick(action: (View) -> Unit, source: View) {
        ViewClickTracker.trackViewOnClick(source)
        NBSActionInstrumentation.onClickEventEnter(source)
        action(source)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(source as View?)
    }

    /**
     * Unlike the click wrappers, this adds no tracking around the action.
     */
    private fun dispatchCountChange(action: (Int) -> Unit, total: Int) {
        action(total)
    }

    @SensorsDataInstrumented
    private fun dispatchConfirmClick(action: (View) -> Unit, source: View) {
        ViewClickTracker.trackViewOnClick(source)
        NBSActionInstrumentation.onClickEventEnter(source)
        action(source)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(source as View?)
    }

    /**
     * Reads the extras that backClick writes. "type" equal to "1" checks the second radio; any
     * other value, including a missing one, checks the first. This matches relationType in
     * onUploadConfigResult.
     */
    private fun initFromIntent() {
        nameEdit.setText(intent.getStringExtra("videoName"))
        if ("1" == intent.getStringExtra("type")) {
            secondRadio.isChecked = true
        } else {
            firstRadio.isChecked = true
        }
        val selected: ArrayList<ProductItem>? = intent.getParcelableArrayListExtra("selected")
        // A null or empty list leaves the adapter empty and keeps the count text set in setupList.
        if (!selected.isNullOrEmpty()) {
            adapter?.setProducts(selected)
            // The colour switches once the count reaches the limit; for example, 5 of 5 selected
            // picks R.color.m2.
            addButtonText.setTextColor(
                getResources().getColor(
                    if (adapter!!.count >= memberLimit) R.color.m2 else R.color.H0
                )
            )
            countText.text = "(${adapter!!.count}/$memberLimit)"
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupPlayerListener() {
        // Swaps the status bar colour when the player enters or leaves fullscreen. Other action
        // types are ignored.
        player.addActionEvent(object : PlayerActionListener {
            override fun onAction(type: Int, url: Any, vararg objects: Any) {
                when (type) {
                    PlayerActionListener.enterFullscreen() -> {
                        FMFStatusBarUtil.setStatusBarColor(
                            this@EditVideoInfoActivity,
                            ContextCompat.getColor(this@EditVideoInfoActivity, R.color.Ps), 0
                        )
                    }
                    PlayerActionListener.quitFullscreen() -> {
                        FMFStatusBarUtil.setStatusBarColor(
                            this@EditVideoInfoActivity,
                            ContextCompat.getColor(this@EditVideoInfoActivity, R.color.p0), 0
                        )
                    }
                }
            }
        })
    }

    /**
     * The loading dialog shown here is dismissed by either onUploadConfigResult or
     * showUploadError.
     */
    private fun startUpload() {
        val onResult = { rsp: FileUploadConfigRsp -> onUploadConfigResult(rsp) }
        LoadingDialog.getInstance().show(this, getString(R.string.aD))
        RequestCenter.getFileUploadConfig(
            FileUploadType.VIDEO,
            object : ResponseCallbackWithUnit<FileUploadConfigRsp>(null, onResult, onUploadError) {}
        )
    }

    /**
     * The dialog is dismissed first, so a null content still closes it and then ends without
     * feedback.
     */
    private fun onUploadConfigResult(result: FileUploadConfigRsp) {
        LoadingDialog.getInstance().dismiss()
        if (result.content == null) return
        // For "/x/clip.v2.mp4", fileName is "clip.v2.mp4" and fileExt is "mp4". A name with no dot
        // gives the whole name as the extension.
        val fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1)
        val fileExt = fileName.substring(fileName.lastIndexOf(".") + 1)
        // The prefix, separator and a random UUID give a fresh key on each submit, for example
        // "prefix/<uuid>.mp4". A null prefix makes the key start with the separator.
        val fileKey = "${result.content?.fileKeyPrefix ?: ""}${File.separator}${UUID.randomUUID()}.${fileExt}"
        val userId = LoginUserInfoManager.getInstance().userKey
        // These values read views and the adapter, so they are captured here on the main thread
        // before doAsync.
        val hasRelateProduct = adapter!!.count > 0
        val relationType = if (firstRadio.isChecked) "0" else "1"
        val videoName = nameEdit.text.toString().trim()
        // Uses joinToString's default ", " separator, so ids 11 and 12 become "11, 12".
        val productIds = adapter!!.getSelectedProducts().joinToString { it.productId }
        val content = result.content
        // The file size and the database insert run off the main thread.
        doAsync {
            val fileSize = File(videoPath).length().toString()
            val record = VideoUploadRecord(
                userId!!, videoPath, fileName, relationType, fileKey,
                videoName, fileSize, productIds,
                token = "", uploadWay = "3", time = DensityUtil.getCurrentTime()
            )
            val insertId = SupplierDbManager.getInstance().insertVideoUpload(record)
            // An insert result of -1 stops here, with no finish and no upload. The loading dialog
            // is already gone, so the screen simply stays open.
            if (insertId == -1L) return@doAsync
            record.id = insertId.toString()
            // Finishing is posted to the UI thread. The upload then starts on this background
            // thread without waiting for it, using the activity as context.
            runOnUiThread { finishWithResult(hasRelateProduct) }
            VideoUploadManager.uploadToCos(this@EditVideoInfoActivity, content, record)
        }
    }

    /**
     * "hasRelate" tells the caller whether at least one product was attached.
     */
    private fun finishWithResult(hasRelateProduct: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra("hasRelate", hasRelateProduct))
        finish()
    }

    /**
     * Logs the failure together with the video path, closes the loading dialog and shows the
     * server message.
     */
    private fun showUploadError(errorCode: String, errorMsg: String?) {
        VideoEvents.logError("video_upload_config", errorCode, "$errorMsg | path=$videoPath")
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showMessage(this@EditVideoInfoActivity, errorMsg)
    }

    /**
     * Checks run in order: empty, format, then special characters. The first failure shows its
     * message and stops; passing all three hides the error row.
     */
    private fun validateAndSubmit(it: View) {
        // This page event is logged even when validation then fails.
        AnalyticsHelper.logPageEvent("27051")
        when {
            TextUtils.isEmpty(nameEdit.text.toString().trim()) -> {
                errorText.text = getString(R.string.Kw0)
                (errorText.parent as View).visibility = View.VISIBLE
                return
            }
            !ValidateUtils.isValidFormat(nameEdit.text.toString().trim()) -> {
                errorText.text = getString(R.string.Mw0)
                (errorText.parent as View).visibility = View.VISIBLE
                return
            }
            Utils.containsSpecialChars(nameEdit.text.toString().trim()) -> {
                errorText.text = getString(R.string.Jw0)
                (errorText.parent as View).visibility = View.VISIBLE
                return
            }
            else -> (errorText.parent as View).visibility = View.GONE
        }
        // Type 0 only shows a toast, and type 1 uploads straight away. Any other value asks for
        // confirmation first, showing the file size.
        when (WidgetUtils.getNetworkType(this)) {
            0 -> ToastUtils.showShortRes(this@EditVideoInfoActivity, R.string.gv0)
            1 -> startUpload()
            else -> {
                // size in MB, rounded up
                val maxSize = File(videoPath).length() / (1024 * 1024) + 1
                CommonDialog(this@EditVideoInfoActivity).run {
                    setConfirmText(R.string.ml).setOnConfirm { startUpload() }
                        .setCancelText(R.string.Hg).setOnCancel { ToastUtils.showShortRes(this@EditVideoInfoActivity, R.string.Fw0) }
                    show(this@EditVideoInfoActivity.getString(R.string.vu0, maxSize))
                }
            }
        }
    }

    private fun onAddProductClick(it: View) {
        AnalyticsHelper.logPageEvent("27050")
        val currentCount = adapter!!.count
        // At the limit a toast names the limit. Otherwise the chooser opens with the current
        // selection and the same maximum.
        if (currentCount >= memberLimit) {
            ToastUtils.showMessage(
                this,
                getString(R.string.hJ, memberLimit)
            )
        } else {
            val intent = Intent(this@EditVideoInfoActivity, PurchaseActivity::class.java)
            intent.putExtra("fragment", "chooseproduct")
            intent.putExtra(
                "chooseType",
                "video"
            )
            intent.putExtra("chooseMax", memberLimit)
            val list = ArrayList<ProductItem>()
            list.addAll(adapter!!.getSelectedProducts())
            intent.putParcelableArrayListExtra("selectedProd", list)
            // onActivityResult does not check this request code, so any OK result carrying
            // "products" replaces the selection.
            startActivityForResult(intent, 4116)
        }
    }

    /**
     * Bottom-aligned confirm dialog; OK removes the given product and refreshes the count text and
     * button colour.
     */
    private fun showSelectDialog(productId: Int) {
        val dialog = Dialog(this,
            R.style.Rd)
        dialog.setContentView(R.layout.rg)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val lp = dialog.window?.attributes
        // The width takes effect only because the modified attributes are written back to the
        // window on the next line.
        lp?.width = DensityUtil.getScreenWidth()
        dialog.window?.attributes = lp

        val titleTv: TextView = dialog.findViewById(R.id.to0)
        val okTv: TextView = dialog.findViewById(R.id.ne)
        val cancelTv: TextView = dialog.findViewById(R.id.B6)

        titleTv.text = getString(R.string.qn)
        okTv.text = getString(R.string.pn)
        cancelTv.text = getString(R.string.td0)

        okTv.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            adapter?.removeProduct(productId)
            countText.text =
                "(" + adapter!!.count + "/${memberLimit})"
            addButtonText.setTextColor(
                resources?.getColor(
                    if (adapter!!.count >= memberLimit) R.color.m2
                    else R.color.H0)!!
            )
            dialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
        cancelTv.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            dialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
        dialog.show()
    }

    /**
     * If the player is fullscreen, the first press only leaves fullscreen. Otherwise the name,
     * type and products go back under the keys initFromIntent reads, so the caller can reopen with
     * the same edits.
     */
    fun backClick(v: View?) {
        if (ExoPlaybackManager.getOrCreate().exitFullscreenIfNeeded(this)) {
            return
        }
        val intent = Intent()
            .putExtra("videoName", nameEdit.text.toString())
            .putExtra("type", if (firstRadio.isChecked) "0" else "1")
        val list = ArrayList<ProductItem>()
        list.addAll(adapter!!.getSelectedProducts())
        setResult(Activity.RESULT_CANCELED, intent.putParcelableArrayListExtra("selected", list))
        finish()
    }

    /**
     * Reports the touch to the gesture instrumentation, then dispatches normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries a "products" list replaces the selection; anything else
        // leaves it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val list = data?.getParcelableArrayListExtra<ProductItem>("products")
            if (list != null) {
                adapter?.setProducts(list)
                addButtonText.setTextColor(
                    getResources().getColor(
                        if (adapter!!.count >= memberLimit) R.color.m2 else R.color.H0
                    )
                )
                countText.text = "(${adapter!!.count}/$memberLimit)"
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Routes the system back key through backClick, so both exits return the same result.
     */
    override fun onBackPressed() {
        backClick(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player once, when the activity is destroyed.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        player.onVideoPause()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logs the page view on every resume, not just the first.
        AnalyticsHelper.logEvent("P0142")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {

        const val FIRST_TYPE = "0"
        const val SECOND_TYPE = "1"

        /**
         * Re-read from ConfigsManager on every access, so a changed config affects later checks
         * and count labels.
         */
        val memberLimit: Int get() = ConfigsManager.getMemberLimit()
    }
}
