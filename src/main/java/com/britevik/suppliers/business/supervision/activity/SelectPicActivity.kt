/*
 * Collects photo paths for one order in a three-column grid, then stores them for upload. Each new
 * photo passes through two chained screens: the camera returns a path to the photo result screen,
 * whose next answer appends it and whose other answer reopens the camera. The photos list is
 * shared by the adapter and the result handling, so every append is paired with an insert
 * notification. Upload needs at least one photo and closes the screen once the rows are stored and
 * the next screens started.
 */
package com.britevik.suppliers.business.supervision.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.camera.CameraActivity
import com.britevik.suppliers.business.photo.result.PhotoResultActivity
import com.britevik.suppliers.business.supervision.service.LoadPicUploadService
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.LoadPic
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity

import java.io.File

/**
 * The photos of one supervision order, after SupervisionGuideActivity's camera flow: the photo
 * taken there comes first, more are added through the same camera and result screens. Upload
 * stores them as the order's pictures, starts LoadPicUploadService and shows UploadResultActivity.
 */
class SelectPicActivity : BaseCompatActivity() {

    /**
     * Empty when the starting intent carries no order id; it is still written into every LoadPic
     * on upload.
     */
    private var orderId: String = ""
    private val photos = ArrayList<PhotoItem>()
    /**
     * Reads photos on each bind, so photos must change only together with a matching notify call,
     * as onActivityResult does.
     */
    private val adapter = PhotoAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p10_activity_select_pic)
        orderId = intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        // A missing path leaves the grid empty, and upload then does nothing until a photo is
        // added.
        intent.getStringExtra(EXTRA_PATH)?.let { photos.add(PhotoItem(it)) }

        val recyclerView = findViewById<RecyclerView>(R.id.p10_select_pic_list)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        findViewById<ImageView>(R.id.p10_select_pic_back).setOnClickListener { finish() }
        findViewById<View>(R.id.p10_select_pic_add).setOnClickListener { openCamera() }
        findViewById<View>(R.id.p10_select_pic_upload).setOnClickListener { upload() }
    }

    private fun openCamera() {
        // The request code sends the camera's answer to the first branch of onActivityResult,
        // which passes the same flag on to the result screen.
        startActivityForResult(Intent(this, CameraActivity::class.java).putExtra("isFromFIE", true), REQUEST_CAMERA)
    }

    private fun upload() {
        // With no photos nothing is stored and the screen stays open.
        if (photos.isEmpty()) return
        // One row per photo, each tagged with this order id, is written before the upload service
        // starts and before this screen closes.
        SupplierDbManager.getInstance().insertLoadPics(photos.map { LoadPic(it, orderId) })
        startService(Intent(this, LoadPicUploadService::class.java))
        UploadResultActivity.start(this, orderId)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data ends the flow here and leaves the grid unchanged.
        if (data == null) return
        if (requestCode == REQUEST_CAMERA) {
            data.getStringExtra(CameraActivity.photoPathKey)?.let {
                val intent = Intent(this, PhotoResultActivity::class.java)
                intent.putExtra(PhotoResultActivity.EXTRA_PATH, it)
                intent.putExtra("isFromFIE", true)
                startActivityForResult(intent, REQUEST_PHOTO_RESULT)
            }
        } else if (requestCode == REQUEST_PHOTO_RESULT) {
            // Next adds the photo; back retakes it.
            if (data.getIntExtra(PhotoResultActivity.EXTRA_ACTION, PhotoResultActivity.ACTION_NEXT) == PhotoResultActivity.ACTION_NEXT) {
                // An answer with no action extra counts as next, so its returned path is still
                // added.
                data.getStringExtra(PhotoResultActivity.EXTRA_PATH)?.let {
                    photos.add(PhotoItem(it))
                    // The new photo is the last item: with two photos shown, the third lands at
                    // index 2.
                    adapter.notifyItemInserted(photos.size - 1)
                }
            } else {
                openCamera()
            }
        }
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            // Each cell is 110 dp tall, and its width fills one of the grid's three columns.
            val size = DensityUtil.dip2px(parent.context, 110f)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ImageLoader2.loadBitmapFile(File(photos[position].path ?: ""), holder.itemView as ImageView)
        }

        override fun getItemCount(): Int = photos.size
    }

    companion object {
        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_PATH = "path"
        private const val REQUEST_CAMERA = 1001
        private const val REQUEST_PHOTO_RESULT = 1002

        /**
         * orderType chose the guide page; the photos of every order type are stored alike.
         */
        @Suppress("UNUSED_PARAMETER")
        fun start(activity: Activity, orderId: String?, orderType: String?, path: String?) {
            // A null order id or path is stored as a null extra, which onCreate turns into an
            // empty id and no first photo.
            activity.startActivity(Intent(activity, SelectPicActivity::class.java).apply {
                putExtra(EXTRA_ORDER_ID, orderId)
                putExtra(EXTRA_PATH, path)
            })
        }
    }
}
