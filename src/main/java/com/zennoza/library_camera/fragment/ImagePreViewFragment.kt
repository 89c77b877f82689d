/*
 * Shows the captured photo and lets the user go back or send it. The image path comes from the
 * activity-scoped CameraCacheModel, so this screen reads what an earlier step stored there. Close
 * pops the back stack to the capture destination. Send finishes the activity with result code 1
 * and the path in the "path" extra. Window insets move both buttons clear of the system bars, and
 * each lifecycle override also reports to two analytics SDKs.
 */
package com.zennoza.library_camera.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zennoza.library_camera.CameraUtils
import com.zennoza.library_camera.R
import com.zennoza.library_camera.viewmodel.CameraCacheModel
import com.github.chrisbanes.photoview.PhotoView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

@NBSInstrumented
class ImagePreViewFragment : Fragment() {
    private lateinit var pv_image_preview: PhotoView
    private lateinit var iv_preview_close: ImageView
    private lateinit var tv_preview_send: TextView
    /**
     * Both caches are skipped, so Glide reads the file each time it loads. If a later capture
     * overwrites the same path, the new image is shown rather than a cached one.
     */
    private val requestOptions: RequestOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val layoutInflater = layoutInflater

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the begin/end session calls bracket the inflation.
        val inflate = layoutInflater.inflate(R.layout.h0, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return inflate
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view onCreateView just produced, so these lookups match the
        // view parameter.
        pv_image_preview = requireView().findViewById(R.id.Z5)
        iv_preview_close = requireView().findViewById(R.id.O3)
        tv_preview_send = requireView().findViewById(R.id.m8)

        // Pushes the send button up by the navigation bar height and the close button down by the
        // status bar height. For example, a 16px bottom margin plus a 48px navigation bar gives
        // 64px. The insets are returned unconsumed, so child views still receive them. The layout's
        // margins are read at the first dispatch and kept, so a later dispatch adds the insets to
        // them again rather than to the margins it already adjusted.
        val sendButtonMargin by lazy {
            (tv_preview_send.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 }
        val closeButtonMargin by lazy {
            (iv_preview_close.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0 }
        ViewCompat.setOnApplyWindowInsetsListener(view) { _: View?, insets: WindowInsetsCompat ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            var constraintLayoutParams = tv_preview_send.layoutParams as? ConstraintLayout.LayoutParams
            constraintLayoutParams?.bottomMargin = sendButtonMargin + navigationBarsInsets.bottom
            tv_preview_send.setLayoutParams(constraintLayoutParams)

            constraintLayoutParams = iv_preview_close.layoutParams as? ConstraintLayout.LayoutParams
            constraintLayoutParams?.topMargin = closeButtonMargin + systemBarsInsets.top
            iv_preview_close.setLayoutParams(constraintLayoutParams)

            insets
        }
        val requireActivity = requireActivity()
        // Scoping the provider to the activity gives back the same CameraCacheModel instance for
        // every fragment of this activity that asks the same way, which is where the saved image
        // path is read from.
        val cameraCacheModel = ViewModelProvider(requireActivity).get(CameraCacheModel::class.java)
        // On tablets, CameraUtils.adjustView is applied to the close button.
        if (CameraUtils.isTablet(activity)) {
            CameraUtils.adjustView(iv_preview_close)
        }
        Glide.with(pv_image_preview).load(cameraCacheModel.cache.value?.imageSavePath).apply(requestOptions)
            .into(pv_image_preview)

        iv_preview_close.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            // Popping returns to camera_capture, the destination whose G3 action opened this
            // screen.
            findNavController().popBackStack()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
        tv_preview_send.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            val dataIntent = Intent()
            // The extra holds whatever imageSavePath is at click time, and it is null if the cache
            // has no value.
            dataIntent.putExtra("path", cameraCacheModel.cache.value?.imageSavePath)
            // Result code 1 marks a photo, while the video preview uses 2, so the caller can tell
            // which kind of path it got; setResult must come before finish for the result to be
            // delivered.
            activity?.setResult(1, dataIntent)
            activity?.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
        // Two separate SDKs are each notified that the view was created, one after the other.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this, view,
            savedInstanceState
        )
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each tracked lifecycle override calls super first and then reports the event to the
        // analytics helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        // The begin/end calls bracket super.onStart so the session measures the start itself.
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
