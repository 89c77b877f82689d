/*
 * Shows a full-screen, swipeable image browser that pages through either album paths loaded on the
 * device, with checkboxes for picking images, or a list of paths and URLs passed in the intent.
 * The two launchers write the mode, start index and selection data into the intent and start with
 * a shared-element transition. onCreate reads the mode: selection mode loads album paths on a
 * background thread and then builds the pager on the UI thread, while URL mode builds it at once.
 * A page loads its image only when it is the start page or when a swipe to it settles. Page,
 * container and pager-close clicks all leave through finishAfterTransition, which returns the
 * current index and the selected paths.
 */
package com.britevik.suppliers.business.photo.view

import android.app.SharedElementCallback
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import callback.ResultCallback
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.AlbumLoader
import com.britevik.suppliers.business.photo.view.view.BaseAnimCloseViewPager
import com.prirator.britevik.imageloader.GlideImageLoader
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.math.min

@Suppress("DEPRECATION")
internal class PhotoBrowseActivity : BaseCompatActivity() {

    /**
     * Intent extra keys shared by the launchers, onCreate and the result Intent, so both sides of
     * each exchange read and write the same names.
     */
    companion object {
        val isAlbumKey = "is_album"
        val indexKey = "index"
        val urlKey = "url"
        val transitionViewKey = "tansition_view"
        val selectListKey = "select_list"
        val maxSizeKey = "max_size"

        /**
         * Starts selection mode; the result arrives in the fragment's onActivityResult under
         * requestCode. fragment.activity!! throws if the fragment is not attached.
         */
        fun launchForSelection(
            fragment: Fragment,
            maxSize: Int,
            select: ArrayList<String>,
            firstIndex: Int,
            view: View,
            requestCode: Int,
        ) {
            Intent(fragment.context, PhotoBrowseActivity::class.java).apply {
                putExtra(isAlbumKey, true)
                putExtra(indexKey, firstIndex)
                putExtra(maxSizeKey, maxSize)
                putStringArrayListExtra(selectListKey, select)
                // Pairs the tapped view with the name transitionViewKey; SharedElementMapper maps
                // that same name to the shown page's image, so the animation targets the page that
                // is visible.
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.activity!!,
                    view,
                    transitionViewKey
                ).let {
                    fragment.startActivityForResult(this, requestCode, it.toBundle())
                }
            }
        }

        fun launchForUrls(
            fragment: Fragment,
            urls: ArrayList<String>,
            firstIndex: Int,
            view: View,
            requestCode: Int,
        ) {
            Intent(fragment.context, PhotoBrowseActivity::class.java).apply {
                putStringArrayListExtra(urlKey, urls)
                putExtra(indexKey, firstIndex)
                putExtra(isAlbumKey, false)
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.activity!!,
                    view,
                    transitionViewKey
                ).let {
                    fragment.startActivityForResult(this, requestCode, it.toBundle())
                }
            }
        }
    }

    /**
     * Finds the page whose tag equals the pager's current item (instantiateItem sets the tags) and
     * shares the view R.id.bq inside it. The cast assumes that page exists.
     */
    class SharedElementMapper(private val activity: PhotoBrowseActivity) : SharedElementCallback() {
        override fun onMapSharedElements(
            names: MutableList<String>?,
            sharedElements: MutableMap<String, View>?,
        ) {
            val view = (activity.imageViewPager.findViewWithTag<View>(activity.imageViewPager.currentItem)
                    as ViewGroup).findViewById<View>(R.id.bq)
            // Clearing first leaves the current page's image as the only shared element.
            sharedElements!!.clear()
            sharedElements[transitionViewKey] = view
        }
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig =
        FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableStatusBar(false)
            .setEnableNavBar(false).build()

    private fun isSelected(path: String): Boolean {
        return selectedPaths.contains(path)
    }

    /**
     * Start page index; instantiateItem loads an image at once only for the page at this index.
     */
    private var currentIndex: Int = 0

    /**
     * Set by onPageSelected and cleared in onPageScrolled once the offset reaches 0, so each
     * selection triggers one load after the swipe settles.
     */
    private var pageSelected = false

    /**
     * Views of the page bound most recently by bindPage; loadImage draws into currentImageView.
     */
    private var currentImageView: SubsamplingScaleImageView? = null
    private var currentCheckBox: CheckBox? = null

    private lateinit var imageViewPager: BaseAnimCloseViewPager

    private lateinit var adapter: PagerAdapter

    /**
     * Returned by isAnimCloseEnabled; loadImage resets it to false before each load.
     */
    private var canAnimClose: Boolean = false

    private var isSelectMode = false
    private var maxSize = 0

    private var urls: ArrayList<String> = ArrayList()
    private var selectedPaths: ArrayList<String> = ArrayList()

    /**
     * Runs on the doAsync worker thread, so it lowers that thread's priority. It then replaces
     * urls with the album paths, dropping null or empty ones.
     */
    private fun loadAlbumPaths(): Boolean {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        urls.clear()
        urls.addAll(AlbumLoader.loadAlbums().filter {
            it.path.isNullOrEmpty().not()
        }.map {
            it.path!!
        })
        return true
    }

    /**
     * Loads on the worker thread and then moves to the UI thread, because building the pager
     * touches views.
     */
    private fun AnkoAsyncContext<PhotoBrowseActivity>.loadAlbumsAsync() {
        loadAlbumPaths()
        uiThread {
            finishAlbumLoad()
        }
    }

    /**
     * Does the same setup as onCreate's URL branch, but only once the album list is filled.
     */
    private fun finishAlbumLoad() {
        // The start index is clamped to the last index, size - 1. With 3 paths, a requested index
        // of 7 becomes 2.
        currentIndex = min(intent.getIntExtra(indexKey, currentIndex), urls.size - 1)
        setupPager()
        setEnterSharedElementCallback(
            SharedElementMapper(this)
        )
    }

    /**
     * bindPage must run first so that currentImageView points at this page before loadImage uses
     * it.
     */
    private fun loadImageAt(position: Int) {
        bindPage(position)
        loadImage(urls[position])
    }

    /**
     * An image view that already holds an image is not reloaded, so swiping back to a page keeps
     * its image. An empty path only paints the page gray.
     */
    private fun loadImage(path: String) {
        if (this.currentImageView?.hasImage() == true) return
        if (TextUtils.isEmpty(path)) {
            currentImageView?.setBackgroundColor(Color.GRAY)
            return
        }
        canAnimClose = false
        // The local copy keeps the callback bound to the page that asked, even if currentImageView
        // moves to another page before Glide returns; a null bitmap is ignored.
        if (path.startsWith("http")) {
            val imageView = currentImageView
            GlideImageLoader.loadBitmap(this, path, object : ResultCallback<Bitmap> {
                override fun onResult(result: Bitmap?) {
                    if (null != result)
                        imageView?.setImage(ImageSource.bitmap(result))
                }
            })
        } else {
            // A path without the http prefix is passed as a URI string, and EXIF data sets the
            // rotation.
            this.currentImageView?.setImage(ImageSource.uri(path))
            this.currentImageView?.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
        }
    }

    private fun setupPager() {
        adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return urls.size
            }

            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }

            // The page tag set below is how bindPage and SharedElementMapper find this page later.
            // Neighbor pages are built empty and load only when a swipe settles on them.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(this@PhotoBrowseActivity)
                    .inflate(R.layout.Bn, null)
                view.setOnClickListener {
                    finishAfterTransition()
                }
                container.setOnClickListener {
                    finishAfterTransition()
                }
                container.addView(view)
                view.tag = position
                if (position == currentIndex) loadImageAt(position)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
            }
        }
        imageViewPager.adapter = adapter
        // Keeps one built page on each side of the current one.
        imageViewPager.offscreenPageLimit = 1
        imageViewPager.currentItem = currentIndex
        imageViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Example: swiping from page 2 to 3 calls onPageSelected(3), which sets the flag.
                // A later onPageScrolled(3, 0f, 0) then clears it and loads page 3.
                if (positionOffset == 0f && pageSelected) {
                    pageSelected = false
                    loadImageAt(position)
                }
            }

            override fun onPageSelected(position: Int) {
                this@PhotoBrowseActivity.pageSelected = true
            }

        })
        // Drag-to-close and click callbacks from the pager both end in finishAfterTransition.
        imageViewPager.setIAnimClose(object : BaseAnimCloseViewPager.OnAnimCloseListener {
            override fun isAnimCloseEnabled(): Boolean = canAnimClose

            override fun onClose() {
                finishAfterTransition()
            }

            override fun onClick(v: View?) {
                finishAfterTransition()
            }
        })
    }

    /**
     * Binds the page's views as the current ones and sets up its checkbox for selection mode.
     */
    protected fun bindPage(position: Int) {
        val page = imageViewPager.findViewWithTag<View?>(position)
        if (page == null) {
            ViewCompat.postOnAnimation(imageViewPager) { bindPage(position) } //页面尚未生成，下一帧重试
            return
        }
        currentImageView = page.findViewById(R.id.bq)
        currentCheckBox = page.findViewById(R.id.e9)
        currentImageView?.setOnClickListener {
            finishAfterTransition()
        }
        imageViewPager.setCurrentShowView(currentImageView)
        if (isSelectMode) {
            currentCheckBox?.visibility = View.VISIBLE
            currentCheckBox?.isChecked = isSelected(urls[position])
            // The page index travels on the checkbox tag, so the listener reads which path it
            // toggles from the clicked view.
            currentCheckBox?.tag = position
            currentCheckBox?.setOnClickListener { view ->
                val intValue = view.tag as Int
                val button = view as CheckBox
                // Example with maxSize 3 and 3 paths selected: tapping an unselected image unticks
                // the box again and leaves the list as it is. Unticking a selected image still
                // removes it. If the max-size extra is missing, maxSize is 0, so a new pick is
                // refused while the list is empty.
                if (maxSize == selectedPaths.size && !isSelected(urls[intValue])) {
                    button.isChecked = false
                } else if (isSelected(urls[intValue])) {
                    selectedPaths.remove(urls[intValue])
                } else {
                    selectedPaths.add(urls[intValue])
                }
            }
        } else {
            currentCheckBox?.visibility = View.GONE
        }
    }

    /**
     * The result always carries the page shown last and selectedPaths. In URL mode selectedPaths
     * is the empty list it started as.
     */
    override fun finishAfterTransition() {
        Intent().apply {
            putExtra(indexKey, imageViewPager.currentItem)
            putStringArrayListExtra(selectListKey, selectedPaths)
            setResult(RESULT_OK, this)
        }
        super.finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.W)
        imageViewPager = findViewById(R.id.OD0)
        isSelectMode = intent.getBooleanExtra(isAlbumKey, false)
        if (isSelectMode) {
            // A missing selection list becomes an empty one, so the isSelected checks and the
            // result never see null.
            selectedPaths = intent.getStringArrayListExtra(selectListKey) ?: ArrayList()
            maxSize = intent.getIntExtra(maxSizeKey, 0)
            doAsync { this.loadAlbumsAsync() }
        } else {
            urls = intent.getStringArrayListExtra(urlKey) ?: ArrayList()
            // Clamps the start index to the last page, the same way finishAlbumLoad does.
            currentIndex = min(intent.getIntExtra(indexKey, currentIndex), urls.size - 1)
            setupPager()
            setEnterSharedElementCallback(
                SharedElementMapper(this)
            )
        }
    }
}
