/*
 * Hosts the photo-guide screen and implements View2 so PhotoGuidePresenter can toggle the
 * free-space tip, the status banner and the loading dialog. It binds the layout's views and logs
 * an analytics event on several clicks; those clicks open the camera, album, guide page, demo
 * picture and upload records. Each onStart hides the banner, asks the presenter for capacity and
 * stored upload state, and subscribes to UploadTaskInfo events until onStop. Photo capture runs as
 * a chain of activities started for a result, and onActivityResult routes each request code to the
 * next step.
 */
package com.britevik.suppliers.business.photo.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.TakePhotoActivity
import com.britevik.suppliers.business.photo.camera.CameraActivity
import com.britevik.suppliers.business.photo.result.PhotoResultActivity
import com.britevik.suppliers.business.photo.view.PhotoBrowseActivity
import com.britevik.suppliers.business.upload.UploadRecordActivity
import com.britevik.suppliers.business.upload.UploadTaskInfo
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhotoGuideFragment : Fragment(), PhotoGuideContract.View2 {

    /**
     * Request codes let onActivityResult tell which launched activity returned, so each must stay
     * distinct from the others.
     */
    companion object Factory {

        const val REQUEST_CAMERA = 2
        const val REQUEST_PHOTO_RESULT = 3
        const val REQUEST_TAKE_PHOTO = 4
        const val REQUEST_UPLOAD_ACTION = 5
        const val REQUEST_ALBUM = 6

        const val PICTURE_GUIDE_URL = "https://m.supplier-portal.example/html/videocapture/pictureGuide.html"

        fun newInstance() = PhotoGuideFragment()
    }

    /**
     * Created with the fragment itself as its view before any view exists; the lateinit views it
     * touches are bound in onViewCreated, which runs before onStart triggers the first requests.
     */
    private val presenter: PhotoGuideContract.Presenter = PhotoGuidePresenter(this)

    private lateinit var llBack: LinearLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvUploadRecord: TextView

    private lateinit var llViewGuide: LinearLayout
    private lateinit var ivPicture: ImageView
    private lateinit var llLeftSpaceTip: LinearLayout
    private lateinit var tvLeftSize: TextView
    private lateinit var llUploadStatus: LinearLayout
    private lateinit var uploadTips: TextView
    private lateinit var uploadTipsIcon: ImageView
    private lateinit var tvCamera: TextView
    private lateinit var tvAlbum: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.w6, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    // 这里操作ui，需要跑到主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadTaskInfo) {
        // Only delivered between onStart and onStop, while the fragment is registered; the
        // presenter decides whether the banner actually changes.
        presenter.onUploadEvent(event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0150")
    }

    override fun onStart() {
        super.onStart()
        // Clears the banner from the last visit first, so only the state found by the new
        // asynchronous check or a later event is shown.
        hideUploadStatus()
        presenter.checkUploadStatusAsync()
        presenter.loadMediaCapacity()
        // Paired with the unregister in onStop so each start registers once; EventBus refuses to
        // register the same subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.Oh)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        tvUploadRecord = view.findViewById(R.id.Qb)
        tvUploadRecord.text = getString(R.string.jv0)
        tvUploadRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.E5))
        tvUploadRecord.visibility = View.VISIBLE
        tvUploadRecord.setOnClickListener {
            AnalyticsHelper.logPageEvent("27180")
            // Marking records as viewed runs in the background and is not awaited, so the banner
            // is hidden here directly before the record page opens.
            presenter.resetUploadRecords()
            hideUploadStatus()
            // No navigation happens if the fragment is already detached and has no context.
            context?.let {
                UploadRecordActivity.startPhotoRecord(it)
            }
        }

        llViewGuide = view.findViewById(R.id.eD0)
        llViewGuide.setOnClickListener {
            AnalyticsHelper.logPageEvent("27100")
            openGuideWebPage()
        }

        ivPicture = view.findViewById(R.id.iP)
        ivPicture.setOnClickListener {
            openPictureBrowse()
        }

        llLeftSpaceTip = view.findViewById(R.id.nx)
        tvLeftSize = view.findViewById(R.id.ux0)

        llUploadStatus = view.findViewById(R.id.wB0)
        uploadTips = view.findViewById(R.id.Az0)
        uploadTipsIcon = view.findViewById(R.id.Dv)

        tvCamera = view.findViewById(R.id.ie0)
        tvCamera.setOnClickListener {
            AnalyticsHelper.logPageEvent("27101")
            openCamera()
        }

        tvAlbum = view.findViewById(R.id.he0)
        tvAlbum.setOnClickListener {
            AnalyticsHelper.logPageEvent("27102")
            openAlbum()
        }
    }

    private fun openPictureBrowse() {
        // Does nothing until loadMediaCapacity has succeeded with a demo URL; the browser then
        // gets a one-item list starting at index 0, plus the picture view.
        presenter.getDemoPicUrl()?.let {
            PhotoBrowseActivity.launchForUrls(this, arrayListOf(it), 0, ivPicture, 0)
        }
    }

    private fun openGuideWebPage() {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("targetUri", PICTURE_GUIDE_URL)
        intent.putExtra("targetType", WebViewType.getValue(WebViewType.PhotoGuide))
        startActivity(intent)
    }

    private fun openPhotoResult(path: String) {
        // Its result comes back as REQUEST_PHOTO_RESULT and decides whether the shot is kept or
        // retaken.
        PhotoResultActivity.startFromFragment(this, path, REQUEST_PHOTO_RESULT)
    }

    private fun openCamera() {
        val intent = Intent(context, CameraActivity::class.java)
        // The captured file path returns under CameraActivity.photoPathKey in onActivityResult.
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openAlbum() {
        TakePhotoActivity.startAlbumSelect(this, 50, REQUEST_ALBUM)
    }

    /**
     * Status 2 (UploadFileService writes it for a failed upload): the failure banner.
     */
    override fun showUploading() {
        llUploadStatus.visibility = View.VISIBLE
        llUploadStatus.setBackgroundColor(resources.getColor(R.color.v5))
        uploadTips.text = getString(R.string.jy)
        uploadTipsIcon.setImageResource(R.drawable.Ws)
    }

    /**
     * Status 3 (UploadFileService writes it for a finished upload): the success banner.
     */
    override fun showUploadError() {
        llUploadStatus.visibility = View.VISIBLE
        llUploadStatus.setBackgroundColor(resources.getColor(R.color.A3))
        uploadTips.text = getString(R.string.ky)
        uploadTipsIcon.setImageResource(R.drawable.Zs)
    }

    override fun showUploadSuccess() {
        // Called when checkUploadStatusAsync finds stored successful uploads and for status "1"
        // events.
        llUploadStatus.visibility = View.VISIBLE
        llUploadStatus.setBackgroundColor(resources.getColor(R.color.E3))
        uploadTips.text = getString(R.string.ly)
        uploadTipsIcon.setImageResource(R.drawable.at)
    }

    /**
     * 隐藏提示，是因为提示栏需要等后台获取到后才显示
     */
    override fun hideUploadStatus() {
        llUploadStatus.visibility = View.GONE
    }

    override fun getPictureView(): ImageView {
        // The presenter loads the demo picture into this view once capacity data arrives.
        return ivPicture
    }

    override fun showNetworkError() {
        // Uses the shared LoadingDialog instance, so hideLoading dismisses this same dialog.
        LoadingDialog.getInstance().show(context, getString(R.string.Zx0))
    }

    override fun getHostContext(): Context? {
        return context
    }

    override fun hideLoading() {
        LoadingDialog.getInstance().dismiss()
    }

    override fun showLeftSpaceTip(leftSize: Int) {
        llLeftSpaceTip.visibility = View.VISIBLE
        // leftSize arrives already rounded up to a whole number by the presenter and fills the
        // string's format argument.
        tvLeftSize.text = getString(R.string.iy, leftSize)
    }

    override fun hideLeftSpaceTip() {
        llLeftSpaceTip.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving the user on the guide screen.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CAMERA -> {
                    // Only a non-null intent that carries a path moves on to the result screen.
                    data?.let {
                        val takenPhotoPath = data.getStringExtra(CameraActivity.photoPathKey)
                        takenPhotoPath?.let {
                            openPhotoResult(takenPhotoPath)
                        }
                    }
                }
                REQUEST_PHOTO_RESULT -> {
                    data?.let {
                        // A missing action extra counts as ACTION_NEXT, so the path is taken
                        // forward as if confirmed.
                        val action = data.getIntExtra(
                            PhotoResultActivity.EXTRA_ACTION, PhotoResultActivity.ACTION_NEXT
                        )
                        when (action) {
                            PhotoResultActivity.ACTION_NEXT -> {
                                val selectedPath = data.getStringExtra(PhotoResultActivity.EXTRA_PATH)
                                selectedPath?.let {
                                    // The confirmed photo is passed on as a one-item list, and
                                    // TakePhotoActivity answers with REQUEST_TAKE_PHOTO.
                                    TakePhotoActivity.startWithPhotos(
                                        this, arrayListOf(
                                            PhotoItem(it)
                                        ), REQUEST_TAKE_PHOTO
                                    )
                                }
                            }
                            PhotoResultActivity.ACTION_BACK -> {
                                // Retake: the camera opens again and the cycle restarts at
                                // REQUEST_CAMERA.
                                openCamera()
                            }
                        }
                    }
                }
                REQUEST_TAKE_PHOTO -> {
                    // The returned intent is not read; any OK result from the photo step moves on
                    // to the upload-result screen.
                    TakePhotoActivity.startUploadResult(this, REQUEST_UPLOAD_ACTION)
                }
                REQUEST_UPLOAD_ACTION -> {
                    data?.let {
                        // 2 结束  3 拍照  4 相册  5 上传记录
                        val action = it.getIntExtra("ACTION", 2)
                        when (action) {
                            2 -> {
                                activity?.finish()
                            }
                            3 -> {
                                openCamera()
                            }
                            4 -> {
                                openAlbum()
                            }
                            5 -> {
                                // Unlike the header link, this opens the records without marking
                                // them viewed or hiding the banner.
                                this.context?.let { UploadRecordActivity.startPhotoRecord(it) }
                            }
                        }
                    }
                }
                REQUEST_ALBUM -> {
                    data?.let {
                        // A null list is dropped, but an empty list is still forwarded to
                        // TakePhotoActivity.
                        val files = data.getParcelableArrayListExtra<PhotoItem>("photo_list")
                        files?.let {
                            TakePhotoActivity.startWithPhotos(
                                this, files, REQUEST_TAKE_PHOTO
                            )
                        }
                    }
                }
            }
        }
    }

}
