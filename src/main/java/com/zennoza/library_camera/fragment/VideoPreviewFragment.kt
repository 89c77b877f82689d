/*
 * Plays back the recorded video and lets the user go back or confirm it. onCreateView inflates and
 * keeps rootView, onViewCreated binds the views, and onActivityCreated then reads the path from
 * the activity-scoped CameraCacheModel, sets a Glide cover, configures the player and starts
 * playback. That last step relies on the views already being bound. Close pops the back stack, and
 * complete finishes the activity with result code 2 and the path. Pause, resume and destroy are
 * forwarded to the player.
 */
package com.zennoza.library_camera.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.zennoza.library_camera.CameraUtils
import com.zennoza.library_camera.R
import com.zennoza.library_camera.viewmodel.CameraCacheModel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import app.tracking.ViewClickTracker

@NBSInstrumented
class VideoPreviewFragment : Fragment() {
    private lateinit var orientationUtils: OrientationUtils
    private val videoUrl = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4"
    private lateinit var pv_vide_play: StandardGSYVideoPlayer
    private lateinit var iv_preview_close: ImageView
    private lateinit var complete_tv: TextView
    /**
     * Set in onCreateView and used by onViewCreated to find the child views.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val layoutInflater = layoutInflater

        rootView = layoutInflater.inflate(R.layout.i0, container, false)
        val view = rootView

        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView is the same view as the parameter, since onCreateView returned it.
        pv_vide_play = rootView.findViewById(R.id.a6)
        iv_preview_close = rootView.findViewById(R.id.O3)
        complete_tv = rootView.findViewById(R.id.g1)
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this, view,
            savedInstanceState
        )
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Runs after onViewCreated, so the lateinit views are already assigned when the player is
     * configured here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val requireActivity = requireActivity()
        val cameraCacheModel = ViewModelProvider(requireActivity).get(CameraCacheModel::class.java)
        // Created here and released in onDestroy through releaseListener.
        orientationUtils = OrientationUtils(requireActivity, pv_vide_play)

        //设置封面
        val imageView = ImageView(requireContext())
        // Glide decodes a frame from the local video file, which the player shows as its thumbnail
        // before playback.
        Glide.with(requireContext()).load(cameraCacheModel.cache.value?.videoSavePath).into(imageView)
        pv_vide_play.thumbImageView = imageView

        val url = "file://" + cameraCacheModel.cache.value?.videoSavePath
        val gsyVideoOption = GSYVideoOptionBuilder()
        // The options loop the video, turn off touch gestures and automatic rotation, and hide the
        // controls after 5000 ms. build applies them all, including the URL, to pv_vide_play.
        gsyVideoOption.setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setDismissControlTime(5000)
            .setRotateWithSystem(false)
            .setUrl(url)
            .setRotateViewAuto(false)
            .setCacheWithPlay(true)
            .setIsTouchWiget(false)
            .setLooping(true)
            .setVideoTitle("")
            .build(pv_vide_play)
        // Called only after build, because the player needs the URL and options in place before it
        // can start.
        pv_vide_play.startPlayLogic()
        //关闭自动旋转
        orientationUtils.setEnable(false)

        if (CameraUtils.isTablet(activity)) {
            CameraUtils.adjustView(iv_preview_close)
        }
        iv_preview_close.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            // Popping returns to camera_capture, the destination whose s8 action opened this
            // screen.
            findNavController().popBackStack()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
        complete_tv.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            val dataIntent = Intent()
            dataIntent.putExtra("path", cameraCacheModel.cache.value?.videoSavePath)
            // Result code 2 marks a video, while the photo preview sends 1; setResult comes before
            // finish so the result is delivered.
            requireActivity().setResult(2, dataIntent)
            requireActivity().finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        // Pausing the fragment pauses playback, and onResume resumes it at the same point.
        pv_vide_play.onVideoPause()
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this)
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @SensorsDataInstrumented
    override fun onResume() {
        // The begin/end calls bracket super.onResume so the session measures the resume itself.
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        pv_vide_play.onVideoResume()
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // releaseAllVideos frees the player manager's playback resources when the fragment is
        // destroyed, and the orientation listener is released after it.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onStart() {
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
