/*
 * Shows a full-screen, swipeable preview of a list of image paths or URLs and lets the user save a
 * web image to the gallery. The companion start packs the list, the starting index and the flags
 * into the Intent. onCreate reads them back in readIntentExtras and only then builds the banner in
 * initView, because the adapter and the index label depend on those fields. Page changes go from
 * the banner listener to the adapter, to reset zoom, and to the index label. Taps on an image or
 * its frame close the screen, and long presses open a save dialog that leads into saveImage.
 */
package com.britevik.future.attachment.view.preview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.manager.PermissionHelper
import com.britevik.future.attachment.R
import com.britevik.future.banner.MICBanner
import com.britevik.future.banner.listener.MICOnPageChangeListener
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.LogUtils
import com.britevik.future.components.utils.download.GalleryImageSaver
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.dialog.view.FutureActionDialogItemAdapter
import app.common.ToastUtils
import listener.ItemClickListener

/**
 * 类说明：图片预览
 */
open class MICImageBrowserActivity : FMFCompatActivity() {
    /**
     * Extra keys shared by start and readIntentExtras; both sides must use the same constants for
     * the values to arrive.
     */
    companion object {
        private const val POSITION = "position"
        private const val IMAGE_LIST = "imageList"
        private const val IS_NEED_SAVE = "isNeedSave"
        private const val WITH_COOKIE = "withCookie"
        private const val TAG = "MICImageBrowserActivity"

        /**
         * @param list 图片列表
         * @param position 当前位置
         * @param isNeedSave 长按保存
         * @param withCookie 携带cookie
         */
        fun start(activity: Activity?, list: List<String>?, position: Int, isNeedSave: Boolean = true,
                  withCookie: Boolean = false) {
            // A null activity makes the call a no-op, and a null list is sent as an empty list, so
            // the receiver always finds an ArrayList.
            activity ?: return
            val intent = Intent(activity, MICImageBrowserActivity::class.java)
            intent.putExtra(POSITION, position)
            intent.putStringArrayListExtra(IMAGE_LIST, ArrayList(list ?: listOf()))
            intent.putExtra(IS_NEED_SAVE, isNeedSave)
            intent.putExtra(WITH_COOKIE, withCookie)
            activity.startActivity(intent)
        }
    }

    /**
     * 当前图片的位置
     */
    private var currentPosition = 0
    private var imageList: List<String>? = null
    private var withCookie = false
    //长按保存
    private var needSave = true
    //底部弹窗
    private var actionDialog: FutureActionBottomDialog? = null
    /**
     * Resolved lazily on first use, which must come after setContentView in onCreate.
     */
    private val indexTextView: TextView by lazy { findViewById(R.id.tv_image_index) }
    private val banner: MICBanner<String, MICImageBrowserBannerAdapter> by lazy { findViewById(R.id.banner_image) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar for the preview, and is set before the content view is inflated.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.lib_widget_attach_activity_image_scan)
        readIntentExtras()
        initView()
    }

    private fun readIntentExtras() {
        currentPosition = intent.getIntExtra(POSITION, 0)
        // Only the lower bound is clamped: a negative index becomes 0, while an index at or past
        // the list size is passed on unchanged.
        if (currentPosition < 0) {
            currentPosition = 0
        }
        imageList = intent.getStringArrayListExtra(IMAGE_LIST)
        needSave = intent.getBooleanExtra(IS_NEED_SAVE, true)
        withCookie = intent.getBooleanExtra(WITH_COOKIE, false)
    }

    @SuppressLint("CheckResult")
    private fun saveImage(url: String?) {
        // Saving needs mounted external storage; otherwise only an error toast is shown.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            ToastUtils.showToastRes(this, R.string.Save_failedX_No_SD_Card_can_be_foundX)
        } else {
            // From Android 10 the gallery save runs directly without a runtime request. On older
            // versions read and write storage permissions are requested first, and a denial shows
            // a toast instead of saving.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                GalleryImageSaver.saveImage(this, url!!, "", { ToastUtils.showToast(this@MICImageBrowserActivity, getString(R.string.Save_SuccessfullyX)) }, { ToastUtils.showToast(this@MICImageBrowserActivity, getString(R.string.Save_FailedX)) })
            } else {
                PermissionHelper.requestAllPermissions(this, {
                    GalleryImageSaver.saveImage(this, url!!, "", { ToastUtils.showToast(this@MICImageBrowserActivity, getString(R.string.Save_SuccessfullyX)) }, { ToastUtils.showToast(this@MICImageBrowserActivity, getString(R.string.Save_FailedX)) })
                }, { ToastUtils.showToastRes(this, R.string.MadeXinXChinaXcom_cannot_access_system_storageX) }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun initView() {
        banner.addBannerLifecycleObserver(this)
        // A null list falls back to an empty one, so the adapter always has data.
        val adapter = MICImageBrowserBannerAdapter(imageList ?: listOf(), withCookie)
        banner.setAdapter(adapter)
        banner.removeIndicator()
        // The first page is requested at currentPosition + 1, while the index label below is set
        // from currentPosition itself; with currentPosition 2 the banner is asked for item 3 and
        // the label reads "3/n".
        banner.setCurrentItem(currentPosition + 1, false)
        banner.addOnPageChangeListener(object : MICOnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtils.debug(TAG, "onPageScrolled,position = $position")
            }

            override fun onPageSelected(position: Int) {
                LogUtils.debug(TAG, "onPageSelected,position = $position")
                // Telling the adapter the new page rebinds all pages, so pages left behind return
                // to their initial zoom.
                adapter.setCurrentPosition(position)
                updatePageIndexText(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        adapter.setOnImageActionListener(object : MICImageBrowserBannerAdapter.OnImageActionListener {
            override fun onImageLongClick(position: Int) {
                // getOrNull yields null for an index outside the list, which then fails the http
                // check and shows no dialog.
                val url = imageList?.getOrNull(position)
                // Only web images can be saved; local files get no dialog, and neither does any
                // image when saving is turned off.
                if (needSave && AppContextUtils.isHttpUrl(url)) {
                    // The dialog is kept in a field so the item callback can dismiss it before
                    // saving.
                    actionDialog = FutureActionBottomDialog.Builder(this@MICImageBrowserActivity)
                            .setItems(arrayListOf(FutureDialogActionAdapterItemBean().apply { textContent = getString(R.string.Save_to_Albums) }), object : ItemClickListener {
                                // The dialog holds a single item, so any item click means save.
                                override fun onItemClick(adapter: FutureActionDialogItemAdapter, view: View?, position: Int) {
                                    actionDialog?.dismiss()
                                    saveImage(url)
                                }

                            })
                            .setItemNormalTextColor2(ContextCompat.getColor(this@MICImageBrowserActivity, R.color.lib_widget_common_color_e64545))
                            .show()
                }
            }

            override fun onImageClick(position: Int) {
                finish()
            }
        })
        // Taps on the frame around the image close the screen, as do taps on the image itself
        // through onImageClick.
        adapter.setOnItemClickListener { onCloseClick(it) }
        updatePageIndexText(currentPosition)
    }

    private fun updatePageIndexText(position: Int) {
        LogUtils.debug(TAG, "setPageIndexText,position = $position")
        // Position is zero-based, so page 0 of a 5-image list shows "1/5"; a null list shows a
        // total of 0.
        indexTextView.text = "${position + 1}/${imageList?.size ?: 0}"
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
