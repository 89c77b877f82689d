/*
 * Shows the screen after photos have been queued for upload: a spinning loading panel that
 * switches to a finish panel, plus a status banner driven by EventBus upload events. Each onStart
 * registers for events, restarts the spinner and asks UploadServiceHelper to start uploading if
 * needed, and onStop undoes the registration and the spinner. Every exit button closes the host
 * activity with RESULT_OK and an EXTRA_ACTION value naming the follow-up (back, camera, album or
 * finish). The two view-result buttons first mark photos as viewed in the database on a background
 * thread.
 */
package com.britevik.suppliers.business.photo.upload

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.business.upload.UploadTaskInfo
import com.britevik.suppliers.business.upload.UploadTaskUtils
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.manager.UploadServiceHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@NBSInstrumented
class UploadResultFragment : Fragment() {

    companion object {

        fun newInstance(): UploadResultFragment {
            return UploadResultFragment()
        }

        /** 返回 */
        const val ACTION_BACK = 2

        /** 拍摄 */
        const val ACTION_CAMERA = 3

        /** 相册 */
        const val ACTION_ALBUM = 4

        /** 查看结果 */
        const val ACTION_FINISH = 5

        /** ACTION TAG */
        const val EXTRA_ACTION = "ACTION"
    }

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var tvUploadRecord: TextView
    private lateinit var tvCamera: TextView
    private lateinit var tvAlbum: TextView

    // 上传状态相关
    private var loadingAnimator: ObjectAnimator? = null
    private lateinit var ivLoading: ImageView
    private lateinit var tvViewResult: TextView
    private lateinit var loadingLayout: FrameLayout
    private lateinit var finishLayout: LinearLayout
    private lateinit var llUploadStatus: LinearLayout
    private lateinit var uploadTips: TextView
    private lateinit var uploadTipsIcon: ImageView

    /**
     * Last status shown: "0" nothing yet, "2" failed, "3" uploaded (as UploadFileService writes
     * them). Once "2" is set, it never changes in this fragment.
     */
    private var uploadState = "0"

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.y6, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)

        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.Oh)

        llBack = view.findViewById(R.id.wb)
        // Every click handler here has the same shape: tracking and instrumentation calls around
        // one middle call that does the real work.
        llBack.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            finishWithBack()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvUploadRecord = view.findViewById(R.id.Qb)
        tvUploadRecord.setText(R.string.jv0)
        // context!! throws if the fragment is not attached; that is the case during onViewCreated.
        tvUploadRecord.setTextColor(ContextCompat.getColor(context!!, R.color.E5))
        tvUploadRecord.visibility = View.VISIBLE
        // Leads to saveAndFinish, the same as tvViewResult, but logs its page event first.
        tvUploadRecord.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("27180")
            saveAndFinish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        llUploadStatus = view.findViewById(R.id.wB0)
        uploadTips = view.findViewById(R.id.Az0)
        uploadTipsIcon = view.findViewById(R.id.Dv)

        ivLoading = view.findViewById(R.id.tB0)
        tvViewResult = view.findViewById(R.id.MD0)

        loadingLayout = view.findViewById(R.id.uB0)
        finishLayout = view.findViewById(R.id.sB0)

        tvViewResult.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            saveAndFinish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvCamera = view.findViewById(R.id.ie0)
        tvCamera.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("27101")
            finishWithAction(ACTION_CAMERA)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvAlbum = view.findViewById(R.id.he0)
        tvAlbum.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("27102")
            finishWithAction(ACTION_ALBUM)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Adds the navigation bar height to the margin the layout gave tvAlbum. For example, a
        // 16px margin and a 48px bar give 64px. A second pass would read 64 as the base and set
        // 112, which is why the listener removes itself. The cast throws unless tvAlbum's parent
        // is a ConstraintLayout.
        ViewCompat.setOnApplyWindowInsetsListener(tvAlbum) { v, insets ->
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val baseMargin = (tvAlbum.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            val params = v.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = navigationInsets.bottom + baseMargin
            v.layoutParams = params
            // 只调整一次，避免重复叠加导航栏高度
            ViewCompat.setOnApplyWindowInsetsListener(tvAlbum, null)
            insets
        }

        // The fully qualified name is needed because the imported FragmentTrackHelper is a
        // different class with the same simple name.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this, view, savedInstanceState
        )
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Work here is repeated on every start. The loading panel replaces a finish panel shown before
     * a stop, and events arrive only between onStart and onStop.
     */
    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        EventBus.getDefault().register(this)
        startLoadingAnimation()
        initUploadManager()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // The animator repeats forever, so it keeps running until cancelled.
        loadingAnimator?.cancel()
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0153")
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Unlike the other exits it is not private; it logs its page event and then finishes with
     * ACTION_BACK.
     */
    fun finishWithBack() {
        AnalyticsHelper.logPageEvent("27181")
        finishWithAction(ACTION_BACK)
    }

    /**
     * The activity is finished only after the database write returns, and uiThread moves that step
     * back to the main thread.
     */
    private fun saveAndFinish() {
        doAsync {
            SupplierDbManager.getInstance().markPhotosViewed()
            uiThread {
                finishWithAction(ACTION_FINISH)
            }
        }
    }

    /**
     * setResult and finish both do nothing when no activity is attached. Otherwise the host
     * receives RESULT_OK with EXTRA_ACTION set to one of the ACTION_ constants, for example 3 from
     * the camera button.
     */
    private fun finishWithAction(action: Int) {
        activity?.let {
            val resultIntent = Intent()
            resultIntent.putExtra(EXTRA_ACTION, action)
            it.setResult(Activity.RESULT_OK, resultIntent)
        }
        activity?.finish()
    }

    /**
     * Called from every onStart; whether an upload actually begins is decided inside
     * UploadServiceHelper.
     */
    private fun initUploadManager() {
        UploadServiceHelper.startUploadIfNeeded(context)
    }

    /**
     * A new animator is built on each call: one linear full turn every 1000 ms, repeating until
     * cancelled. onStop or showFinishLayout cancels the previous one first, so the spinners do not
     * pile up.
     */
    private fun startLoadingAnimation() {
        loadingLayout.visibility = View.VISIBLE
        finishLayout.visibility = View.GONE

        loadingAnimator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        loadingAnimator?.start()
    }

    /**
     * Stops the spinner and swaps the panels, then marks failed photos as viewed in the background
     * without waiting for it. A later onStart shows the loading panel again.
     */
    private fun showFinishLayout() {
        loadingAnimator?.cancel()
        loadingLayout.visibility = View.GONE
        finishLayout.visibility = View.VISIBLE
        doAsync {
            SupplierDbManager.getInstance().markFailedPhotosViewed()
        }
    }

    /**
     * This and showUploadFailedStatus both overwrite the banner's colour, text and icon, so
     * whichever runs last decides what is shown.
     */
    private fun showUploadingStatus() {
        llUploadStatus.visibility = View.VISIBLE
        llUploadStatus.setBackgroundColor(resources.getColor(R.color.v5))
        uploadTips.text = getString(R.string.jy)
        uploadTipsIcon.setImageResource(R.drawable.Ws)
    }

    private fun showUploadFailedStatus() {
        llUploadStatus.visibility = View.VISIBLE
        llUploadStatus.setBackgroundColor(resources.getColor(R.color.A3))
        uploadTips.text = getString(R.string.ky)
        uploadTipsIcon.setImageResource(R.drawable.Zs)
    }

    /**
     * With ThreadMode.MAIN, events posted from upload threads arrive on the main thread, so the
     * views can be touched directly. The status is matched as text, and any value other than "2"
     * or "3" is ignored. For example, events 3, 2, 3 set uploadState to "3", then "2", and the
     * last event changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadTaskInfo) {
        // "2": failed, "3": uploaded; once a failure is shown it stays
        when (event.status.toString()) {
            "2" -> if (!uploadState.equals("2")) {
                uploadState = "2"
                showUploadingStatus()
            }
            "3" -> if (!uploadState.equals("2")) {
                uploadState = "3"
                showUploadFailedStatus()
            }
            else -> {}
        }
    }

    /**
     * Any UploadTaskUtils event switches to the finish panel, whatever it carries. Each repeat
     * event marks failed photos as viewed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadTaskUtils) {
        showFinishLayout()
    }
}
