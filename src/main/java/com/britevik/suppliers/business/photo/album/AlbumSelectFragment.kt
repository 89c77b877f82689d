/*
 * Shows the device's images in a four-column grid and lets the user pick up to a maximum count
 * passed in the arguments, 50 by default. Once storage permission is granted, the presenter loads
 * the images and calls back showAlbums and showSelectedCount, which feed the adapter and the next
 * button's label. Tapping a cell opens PhotoBrowseActivity with the current selection, and the
 * paths it returns replace the adapter's selection. The next button hands the selected photos to
 * the host activity as a parcelable list under photo_list and closes it.
 */
package com.britevik.suppliers.business.photo.album

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.prirator.frame.common.manager.PermissionHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.view.PhotoBrowseActivity
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.module.photo.Album
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class AlbumSelectFragment : BaseFragment(), AlbumSelectContract.View2 {
    companion object {
        /**
         * Request code used when opening the browse screen; onActivityResult does not compare the
         * incoming code against it.
         */
        const val REQUEST_BROWSE = 11
        const val maxChooseSizeKey = "max_choose_size"
        const val photoListKey = "photo_list"
        const val MAX_PHOTO_SIZE = 1000
        const val GRID_COLUMN_COUNT = 4
        const val MIN_SELECTED = 0

        fun newInstance(maxSize: Int): AlbumSelectFragment {
            val fragment = AlbumSelectFragment()
            val bundle = Bundle()
            bundle.putInt(maxChooseSizeKey, maxSize)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Writes to nextButton, so the presenter may call this only after onViewCreated has run.
     */
    override fun showSelectedCount(count: Int) {
        nextButton.text = getString(R.string.qM, count)
    }

    override fun showAlbums(albums: ArrayList<Album>) {
        adapter.setAlbums(albums)
    }

    /**
     * Created at construction with this fragment as its view, before any view exists;
     * onViewCreated also hands the same presenter to the adapter.
     */
    private val presenter: AlbumSelectContract.Presenter = AlbumSelectPresenter(this)

    private var needsPermissionCheck = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        val v = inflater.inflate(R.layout.u5, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return v
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // Storage permissions are requested only on the first start; later starts just re-check the grant.
        if (needsPermissionCheck) {
            // A grant loads the images and a denial closes the host activity, so the screen never
            // stays open without access.
            PermissionRequester.requestPermissions(this, {
                presenter.loadAlbums()
            }, {
                activity?.finish()
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            needsPermissionCheck = false
        } else if (PermissionHelper.isGranted) {
            presenter.loadAlbums()
        } else {
            activity?.finish()
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    private lateinit var backButton: ImageView
    private lateinit var nextButton: TextView
    private lateinit var photoGrid: GridView
    private lateinit var adapter: AlbumSelectAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.P3)
        nextButton = view.findViewById(R.id.yL)
        photoGrid = view.findViewById(R.id.Y1)
        backButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            activity?.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        nextButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            // When nothing is picked, a short message is shown and the screen stays open.
            if (adapter.getSelectedPhotos().isEmpty()) {
                ToastUtils.showShortRes(context, R.string.NL)
            } else {
                returnSelectedPhotos()
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The adapter is built only when the fragment has a context. Cell size is the screen width
        // divided by four, so a 1080 px wide screen gives 270 px cells.
        val context = context
        if (context != null) {
            adapter = AlbumSelectAdapter(context, presenter)
            adapter.setItemSize(DensityUtil.getScreenWidth(context) / GRID_COLUMN_COUNT)
            // A missing key, or missing arguments altogether, gives the same 50 that
            // TakePhotoActivity uses.
            adapter.setMaxCount(arguments?.getInt(maxChooseSizeKey, 50) ?: 50)
            photoGrid.adapter = adapter
            nextButton.text = getString(R.string.qM, MIN_SELECTED)
            // Opens the browse screen at the tapped position with the current limit and the
            // selected paths; photos without a path are left out of that list.
            adapter.setItemClickListener { position, view ->
                PhotoBrowseActivity.launchForSelection(
                        this,
                        adapter.getMaxCount(),
                        ArrayList(adapter.getSelectedPhotos().mapNotNull { it.path }),
                        position,
                        view,
                        REQUEST_BROWSE
                )
            }
        }
    }

    /**
     * Any OK result carrying a path list replaces the adapter's selection, whatever its request
     * code; a cancel or a missing list leaves the selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            val selectedPaths = data?.getStringArrayListExtra(PhotoBrowseActivity.selectListKey)
            if (selectedPaths != null) {
                adapter.setSelectedPaths(selectedPaths)
            }
        }
    }

    /**
     * The host activity relays this result to whatever launched it, for example the fragment that
     * called startAlbumSelect with its request code.
     */
    private fun returnSelectedPhotos() {
        val intent = Intent()
        intent.putParcelableArrayListExtra(photoListKey, adapter.getSelectedPhotos())
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
}
