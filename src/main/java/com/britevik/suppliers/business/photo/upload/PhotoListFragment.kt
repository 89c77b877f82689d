/*
 * Shows an editable list of up to 50 photos, seeded from the arguments bundle, and hands that list
 * to the upload presenter when the upload label is tapped. New photos arrive through
 * onActivityResult by three routes: a camera shot that must first be accepted on a result page, a
 * multi-select from the gallery, and a crop that swaps the path of an existing item. The adapter
 * holds the list and reports size changes through its count listener, which refreshes the upload
 * label and the add icon. The presenter calls back through the View2 methods to show loading,
 * start the upload service and finish the host activity.
 */
package com.britevik.suppliers.business.photo.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.TakePhotoActivity
import com.britevik.suppliers.business.photo.camera.CameraActivity
import com.britevik.suppliers.business.photo.result.PhotoResultActivity
import com.britevik.suppliers.business.photo.view.PhotoBrowseActivity
import com.britevik.suppliers.manager.UploadServiceHelper
import com.britevik.suppliers.module.photo.CropImageInfo
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import java.io.File

/**
 * 拍照列表
 */
class PhotoListFragment: Fragment(), UploadContract.View2 {

    /**
     * These request codes are matched in onActivityResult to tell the returning screens apart, so
     * each value must stay distinct.
     */
    companion object {
        const val REQUEST_CAMERA = 2
        const val REQUEST_RESULT = 3
        const val REQUEST_GALLERY = 4
        const val REQUEST_CROP = 5

        /**
         * Serves both as the arguments key for preset photos and as the extra key read from the
         * gallery picker's result.
         */
        const val PHOTO_LIST_KEY = "photo_list"

        /**
         * The list is stored as a parcelable array under PHOTO_LIST_KEY, and onViewCreated reads
         * it back into the adapter.
         */
        fun newInstance(list: ArrayList<PhotoItem>): PhotoListFragment {
            val fragment = PhotoListFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(PHOTO_LIST_KEY, list)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    //后续上传Button
    private lateinit var tvUpload: TextView
    //照片列表
    private lateinit var rvPhotoList: RecyclerView
    private lateinit var flAddPhoto: FrameLayout
    private lateinit var ivAdd: ImageView
    private lateinit var adapter: PhotoListAdapter

    /**
     * Built when the fragment is constructed, with this fragment as its view, so presenter
     * callbacks land in the View2 overrides here.
     */
    private val presenter: UploadContract.Presenter = UploadPresenter(this)

    override fun showPreparing() {
        LoadingDialog.getInstance().show(context, getString(R.string.stringLoading))
    }

    /**
     * Shows no UI of its own and only asks UploadServiceHelper to start uploading if needed.
     */
    override fun showCompressing() {
        UploadServiceHelper.startUploadIfNeeded(context)
    }

    override fun onCompressDone() {
        LoadingDialog.getInstance().dismiss()
    }

    /**
     * Only read for the first text of the upload label; the last lines of onViewCreated overwrite
     * that text with the adapter's real count.
     */
    private var uploadCount = 0

    /**
     * RESULT_OK tells the caller that the photos were handed off, in contrast to showExitConfirm,
     * which finishes without setting a result.
     */
    override fun onPhotosReady() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Needs tvUpload to be bound already; onViewCreated binds it before the adapter and its count
     * listener exist.
     */
    override fun onPhotoCountChanged(newSize: Int) {
        tvUpload.text = getString(R.string.stringUploadCount, newSize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layoutPhotoList, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        //标题部分
        ivBack = view.findViewById(R.id.ivBack)
        ivBack.setImageResource(R.drawable.drawableBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitle.setText(R.string.stringPhotoTitle)
        llBack = view.findViewById(R.id.llBack)
        llBack.setOnClickListener {
            // The !! throws if the fragment is no longer attached when the tap arrives.
            activity!!.onBackPressed()
        }
        //后续提交
        tvUpload = view.findViewById(R.id.tvUpload)
        tvUpload.text = getString(R.string.stringUploadCount, uploadCount)
        tvUpload.setTextColor(ContextCompat.getColor(context!!, R.color.colorUpload))
        tvUpload.visibility = View.VISIBLE
        tvUpload.setOnClickListener {
            AnalyticsHelper.logPageEvent("27161")
            // An empty list shows a toast and never reaches the presenter.
            if (adapter.getPhotoList().isEmpty()) {
                ToastUtils.showShortRes(context, R.string.stringNoPhoto)
            } else {
                presenter.compressPhotos(adapter.getPhotoList())
            }
        }
        //照片列表
        rvPhotoList = view.findViewById(R.id.rvPhotoList)
        flAddPhoto = view.findViewById(R.id.flAddPhoto)
        ivAdd = view.findViewById(R.id.ivAdd)
        flAddPhoto.setOnClickListener {
            AnalyticsHelper.logPageEvent("27164")
            // Adding is allowed only while fewer than 50 photos are listed, e.g. 49 opens the
            // source dialog and 50 shows the limit toast.
            if (50 > adapter.itemCount) {
                showPhotoSourceDialog()
            } else {
                ToastUtils.showShortRes(context, R.string.stringPhotoLimit)
            }
        }
        rvPhotoList.layoutManager = LinearLayoutManager(context)
        // The adapter must exist before the preset photos are applied and before any listener is
        // set, since every later step uses it.
        adapter = PhotoListAdapter(this)
        //如果有预置数据
        arguments?.let {
            it.getParcelableArrayList<PhotoItem>(PHOTO_LIST_KEY)?.let {
                photos ->
                adapter.replacePhotos(photos)
            }
        }
        // Preset photos are loaded before the count listener is attached, so that listener does
        // not fire for them; the explicit updateAddButton and onPhotoCountChanged calls at the end
        // cover that case.
        rvPhotoList.adapter = adapter
        //点击照片进入裁剪
        adapter.setPositionListener { position ->
            AnalyticsHelper.logPageEvent("27125")
            openCropPage(position)
        }
        adapter.setViewListener { view ->
            AnalyticsHelper.logPageEvent("27162")
            showDeleteDialog(view)
        }
        adapter.setCountListener { newSize ->
            onPhotoCountChanged(newSize)
            updateAddButton()
        }
        adapter.setPathListener { path, imageView ->
            val list = ArrayList<String>().apply { add(path) }
            // The tapped path is wrapped in a one-element list, so the viewer opens at index 0.
            PhotoBrowseActivity.launchForUrls(this, list, 0, imageView, 0)
        }
        updateAddButton()
        onPhotoCountChanged(adapter.itemCount)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the label from the adapter each time the fragment becomes visible again, such
        // as after returning from the camera, gallery or crop screens.
        tvUpload.text = getString(R.string.stringUploadCount, adapter.itemCount)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0152")
    }

    /**
     * 展示选择弹出框
     */
    private fun showPhotoSourceDialog() {
        context?.let {
            val dialog = BottomSheetDialog(it)
            val contentView = LayoutInflater.from(it).inflate(R.layout.layoutPhotoSource, null)
            contentView.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
                openCamera()
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tvGallery).setOnClickListener {
                openGalleryPicker()
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(contentView)
            dialog.show()
        }
    }

    private fun openCamera(){
        startActivityForResult(
            Intent(context, CameraActivity::class.java),
            REQUEST_CAMERA
        )
    }

    /**
     * 打开裁剪页面
     */
    private fun openCropPage(position: Int) {
        // A photo with a null path opens no crop page. The position is packed into CropImageInfo
        // so the crop result can update the same item.
        adapter.getPhoto(position).path?.let {
            TakePhotoActivity.startCropFromFragment(
                this,
                CropImageInfo(position, it),
                REQUEST_CROP
            )
        }
    }

    /**
     * 打开跳转上传页面
     */
    private fun openResultPage(path: String) {
        PhotoResultActivity.startFromFragment(this, path, REQUEST_RESULT)
    }

    /**
     * 打开相册多选
     */
    private fun openGalleryPicker(){
        // Passes the number of free slots, e.g. 47 listed photos let the picker select at most 3.
        TakePhotoActivity.startAlbumSelect(this, (50 - adapter.itemCount), REQUEST_GALLERY)
    }

    /**
     * 删除警告框
     */
    private fun showDeleteDialog(deleteView:View){
        context?.let {
            val dialog = BottomSheetDialog(it)
            val contentView = LayoutInflater.from(it).inflate(R.layout.layoutDeletePhoto, null)
            contentView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                // The tapped view, not a position, tells the adapter which item to remove.
                adapter.removePhotoByView(deleteView)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(contentView)
            dialog.show()
        }
    }

    /**
     * 退出确认框
     */
    fun showExitConfirm() {
        val dialog = CommonDialog(context)
        // Confirming closes the host activity without calling setResult, so the photos listed here
        // are not returned.
        dialog.setAnchorView(view)
        dialog.setTitleRes(R.string.stringDeleteTitle)
        dialog.setMessage(R.string.stringDeleteMessage)
        dialog.setConfirmAction {
            activity?.let{
                it.finish()
            }
        }
        dialog.setCancelText(getString(R.string.stringCancel))
        dialog.show()
    }

    /**
     * 更新按钮状态
     */
    private fun updateAddButton() {
        // Only an exact count of 50 shows the disabled icon; any other count shows the normal one.
        if (50 == adapter.itemCount) {
            ivAdd.setImageResource(R.drawable.drawableAddDisabled)
        } else {
            ivAdd.setImageResource(R.drawable.drawableAdd)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CAMERA == requestCode) {
                // A camera shot is not added directly. Its path goes to the result page first, and
                // only that page's answer can add it to the list.
                data?.getStringExtra(CameraActivity.photoPathKey)?.let {
                    openResultPage(it)
                }
            } else if (REQUEST_RESULT == requestCode) {
                data?.let {
                    // If the action extra is missing, it is treated as ACTION_NEXT, so the returned
                    // path is still added.
                    val action = it.getIntExtra(PhotoResultActivity.EXTRA_ACTION, PhotoResultActivity.ACTION_NEXT)
                    if (PhotoResultActivity.ACTION_NEXT == action) {
                        data.getStringExtra(PhotoResultActivity.EXTRA_PATH)?.let {
                            path ->
                            adapter.addPhoto(PhotoItem(path))
                        }
                    } else if (PhotoResultActivity.ACTION_BACK == action) {
                        // ACTION_BACK reopens the camera to retake the shot and adds nothing. Each
                        // accepted camera photo goes camera, then result page, then the list.
                        openCamera()
                    }
                }
            } else if (REQUEST_GALLERY == requestCode) {
                // The gallery returns full PhotoItem objects under PHOTO_LIST_KEY, and they are
                // appended to the current list.
                data?.getParcelableArrayListExtra<PhotoItem>(PHOTO_LIST_KEY)?.let {
                    adapter.addPhotos(it)
                }
            } else if (REQUEST_CROP == requestCode) {
                data?.let {
                    // When the "info" extra is missing, a default CropImageInfo is passed to the
                    // adapter in its place.
                    val cropInfo = it.getParcelableExtra<CropImageInfo>("info") ?: CropImageInfo()
                    // After the item's path is replaced, a media scan broadcast is sent for the
                    // new file.
                    adapter.updatePhotoPath(cropInfo)
                    //刷新立即生效
                    context?.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(cropInfo.newPath))))
                }
            }
        }
    }
}
