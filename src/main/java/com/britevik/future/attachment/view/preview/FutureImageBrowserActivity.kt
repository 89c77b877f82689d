/*
 * Shows a full-screen, swipeable banner of images passed in through Intent extras, with a page
 * counter of the form current/total. Callers use start or startWithUrls, which pack the list,
 * start position and the save and cookie flags into extras. onCreate reads these back and then
 * builds the banner. A tap closes the screen, and when saving is allowed a long press opens a
 * bottom dialog whose single action saves that image to the gallery.
 */
package com.britevik.future.attachment.view.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.manager.PermissionHelper
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureImageBrowser
import com.britevik.future.banner.FutureBanner
import com.britevik.future.banner.listener.FutureOnPageChangeListener
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.LogUtils
import com.britevik.future.components.utils.download.GalleryImageSaver
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.dialog.view.FutureActionDialogItemAdapter
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import listener.ItemClickListener

@NBSInstrumented
open class FutureImageBrowserActivity: FMFCompatActivity() {

    /**
     * Both views are looked up lazily, so they must not be touched before setContentView in
     * onCreate has run.
     */
    private val pageIndexView: TextView by lazy { findViewById<TextView>(R.id.c9) }
    private val banner by lazy { findViewById<FutureBanner<FutureImageBrowser, FutureImageBrowserBannerAdapter>>(R.id.I0) }

    private var position = 0
    private var imageList: List<FutureImageBrowser>? = null
    private var isNeedSave = true
    private var withCookie = false

    /**
     * The keys here must match those written by start. A negative position is clamped to 0, and a
     * missing list leaves imageList null, so the adapter then gets an empty list.
     */
    private fun readIntentExtras() {
        position = intent.getIntExtra("position", 0)
        if (position < 0) position = 0
        imageList = intent.getParcelableArrayListExtra<FutureImageBrowser>("imageList")
        isNeedSave = intent.getBooleanExtra("isNeedSave", true)
        withCookie = intent.getBooleanExtra("withCookie", false)
    }

    private var actionDialog: FutureActionBottomDialog? = null

    /**
     * Saves one image only when external storage is mounted and shows a short toast otherwise; a
     * null url does nothing. On Android Q and later it saves straight away, while older versions
     * first request read and write external storage permission and show a different toast if that
     * is refused.
     */
    @SuppressLint("CheckResult")
    private fun savePic(imageUrl: String?, type: String? = "") {
        imageUrl?.let {
            val publicDirectory =
                Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            if (publicDirectory) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The two callbacks passed to GalleryImageSaver each show their own short
                    // toast.
                    GalleryImageSaver.saveImage(this, imageUrl, type ?: "", {
                        ToastUtils.showShort(
                            this@FutureImageBrowserActivity,
                            getString(R.string.j)
                        )
                    }, {
                        ToastUtils.showShort(
                            this@FutureImageBrowserActivity,
                            getString(R.string.i)
                        )
                    })
                } else {
                    PermissionHelper.requestAllPermissions(this, { list ->
                        GalleryImageSaver.saveImage(this, imageUrl, type ?: "", {
                            ToastUtils.showShort(
                                this@FutureImageBrowserActivity,
                                getString(R.string.j)
                            )
                        }, {
                            ToastUtils.showShort(
                                this@FutureImageBrowserActivity,
                                getString(R.string.i)
                            )
                        })
                    }, { list ->
                        ToastUtils.showShortResource(
                            this@FutureImageBrowserActivity,
                            R.string.g
                        )
                    }, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            } else {
                ToastUtils.showShortResource(this@FutureImageBrowserActivity, R.string.k)
            }
        }

    }

    /**
     * Turns the zero-based page position into a one-based counter, so position 2 in a list of 5
     * shows 3/5.
     */
    private fun setPageIndexText(position: Int) {
        LogUtils.info(TAG, "setPageIndexText,position = $position")
        pageIndexView.text = "${position + 1}/${imageList?.size ?: 0}"
    }

    private fun initView() {
        banner.addBannerLifecycleObserver(this)
        // The adapter gets its own mutable copy of the list, which is empty when no list was
        // passed.
        val adapter = FutureImageBrowserBannerAdapter((imageList ?: listOf()).toMutableList(), withCookie)
        banner.setAdapter(adapter)
        banner.removeIndicator()

        // The banner item index is passed one higher than the list index, and the jump is not
        // animated.
        banner.setCurrentItem(position + 1, false)

        banner.addOnPageChangeListener(object : FutureOnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtils.info(TAG, "onPageScrolled,position = $position")
            }

            // Keeps the adapter's selection and the counter in step with the page shown.
            override fun onPageSelected(position: Int) {
                LogUtils.info(TAG, "onPageSelected,position = $position")
                adapter.setSelectedPosition(position)
                setPageIndexText(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        adapter.setItemListener(object : FutureImageBrowserBannerAdapter.ItemClickListener {
            override fun onItemLongClick(position: Int) {
                // The item is looked up before the dialog opens and is captured for the save
                // action. An out-of-range position gives null, and then nothing is saved.
                val item = imageList?.getOrNull(position)
                // When isNeedSave is false, a long press does nothing.
                if (isNeedSave) {
                    actionDialog =
                        FutureActionBottomDialog.Builder(this@FutureImageBrowserActivity)
                    .setItems(arrayListOf<FutureDialogActionAdapterItemBean>(FutureDialogActionAdapterItemBean().apply {
                        textContent = getString(R.string.l)
                    }), object : ItemClickListener {
                        override fun onItemClick(
                            adapter: FutureActionDialogItemAdapter,
                            view: View?,
                            position: Int
                        ) {
                            actionDialog?.dismiss()
                            item?.url.let { imageUrl ->
                                savePic(imageUrl, item?.type)
                            }
                        }
                    })
                    .setItemNormalTextColor2(GlobalConfig.getGlobalColor().initialAppColor)
                    .show()
                }
            }

            override fun onItemClick(position: Int) {
                finish()
            }
        })
        // A click caught by this listener also closes the browser, just as a tap on an item does.
        adapter.setClickListener({ finish() })

        this.setPageIndexText(this.position)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableStatusBar(false)
            .build()
    }

    /**
     * Order matters here. The window is made full-screen, the layout is set so the lazy views
     * resolve, the extras are read, and only then does initView use imageList, position and
     * withCookie.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.g0)

        readIntentExtras()
        initView()
    }

    companion object {
        private const val TAG = "MICImageBrowserActivity"

        /**
         * Wraps each url string in a FutureImageBrowser and delegates to start. A null activity is
         * ignored, and a null list is passed on as null.
         */
        fun startWithUrls(activity: Activity?, imageList: List<String>?, position: Int, isNeedSave: Boolean = true, withCookie: Boolean = false) {
            if (activity == null) return
            start(activity, imageList?.mapTo(arrayListOf(), {
                FutureImageBrowser(it)
            }), position, isNeedSave, withCookie)
        }

        /**
         * A null activity makes this a no-op, and a null list is sent as an empty ArrayList so the
         * extra is always present.
         */
        fun start(activity: Activity?, imageList: List<FutureImageBrowser>?, position: Int, isNeedSave: Boolean = true, withCookie: Boolean = false) {
            if (activity == null) return
            val intent = Intent(activity, FutureImageBrowserActivity::class.java)
            intent.putExtra("position", position)
            intent.putParcelableArrayListExtra("imageList", ArrayList(imageList ?: listOf()))
            intent.putExtra("isNeedSave", isNeedSave)
            intent.putExtra("withCookie", withCookie)
            activity.startActivity(intent)
        }
    }
}
