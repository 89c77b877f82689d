/*
 * Shows a full-screen, transparent guide dialog in either a home or an other-page variant, with an
 * arrow centered on a point the caller gives. Callers use showGuide, which stores the point and
 * the variant before calling show. onSaveInstanceState and onCreate carry those three fields
 * across recreation. After inflation, onViewCreated calls setupViews. setupViews posts the
 * positioning to the arrow, then centers the arrow on the point, picks which guide layout is
 * visible and sets the title. The action button only dismisses the dialog.
 */
package com.britevik.suppliers.business.home.guide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 交易引导弹窗
 */
@NBSInstrumented
class TradeGuideDialog : DialogFragment() {

    /**
     * Each view is looked up lazily on first access, so none may be read before onCreateView has
     * returned a view; an earlier read casts null and throws.
     */
    private val homeGuideLayout: ConstraintLayout by lazy { view?.findViewById<View>(R.id.v9) as ConstraintLayout } //首页
    private val otherGuideLayout: ConstraintLayout by lazy { view?.findViewById<View>(R.id.w9) as ConstraintLayout } // 其他

    private val homeArrow: FrameLayout by lazy { view?.findViewById<View>(R.id.Bk) as FrameLayout }
    private val otherArrow: FrameLayout by lazy { view?.findViewById<View>(R.id.Ck) as FrameLayout }
    private val titleText: TextView by lazy { view?.findViewById<View>(R.id.lo0) as TextView }
    private val actionButton: TextView by lazy { view?.findViewById<View>(R.id.Dq0) as TextView }
    private val container: LinearLayout by lazy { view?.findViewById<View>(R.id.JE) as LinearLayout }

    private fun setupViews() {
        // 布局完成后定位箭头
        if (isShowHomeGuide) {
            // Posting delays positioning until after layout, when the arrow's width and height are
            // measured rather than zero.
            homeArrow.post {
                positionHomeGuide()
            }
        } else {
            otherArrow.post {
                positionOtherGuide()
            }
        }

        // 处理按钮点击
        actionButton.setOnClickListener { view ->
            ViewClickTracker.track(view)
            // The tracking calls wrap dismiss; the button has no other effect.
            NBSActionInstrumentation.onClickEventEnter(view)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    // 位置计算
    private var centerX: Int = 0
    /**
     * The target point for the arrow's center. It stays 0 unless showGuide or a restored state
     * sets it.
     */
    private var centerY: Int = 0

    private fun positionHomeGuide() {
        val arrowLayoutParams = homeArrow.layoutParams as ConstraintLayout.LayoutParams
        // The margins place the arrow's top-left corner so that its center lands on the target.
        // For example, centerX 300 with a 40-pixel-wide arrow gives marginStart 280.
        arrowLayoutParams.marginStart = centerX - homeArrow.width / 2
        arrowLayoutParams.topMargin = centerY - homeArrow.height / 2
        // Assigning layoutParams again requests a new layout, so the changed margins take effect.
        homeArrow.layoutParams = arrowLayoutParams

        // 显示首页引导
        homeGuideLayout.visibility = View.VISIBLE
        otherGuideLayout.visibility = View.GONE
        titleText.text = requireContext().getString(R.string.Ut0)

    }

    /**
     * Mirrors positionHomeGuide, but uses the other arrow and shows the other layout.
     */
    private fun positionOtherGuide() {
        val arrowLayoutParams = otherArrow.layoutParams as ConstraintLayout.LayoutParams
        arrowLayoutParams.marginStart = centerX - otherArrow.width / 2
        arrowLayoutParams.topMargin = centerY - otherArrow.height / 2
        otherArrow.layoutParams = arrowLayoutParams

        // 显示其他页面引导
        homeGuideLayout.visibility = View.GONE
        otherGuideLayout.visibility = View.VISIBLE
        titleText.text = requireContext().getString(R.string.Vt0)

    }

    // 是否:首页
    private var isShowHomeGuide = true

    /**
     * The fields are set before show because setupViews reads them later, in onViewCreated. isHome
     * defaults to true.
     */
    fun showGuide(manager: FragmentManager, centerX: Int, centerY: Int, isHome: Boolean = true) {
        isShowHomeGuide = isHome
        this.centerX = centerX
        this.centerY = centerY
        this.show(manager, "TradeGuideDialog")

    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // Sizes the window to MATCH_PARENT in both directions with a transparent background.
        // setLayout then replaces the width with the display's pixel width from the default
        // display metrics.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            setLayout(displayMetrics.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values written by onSaveInstanceState. If a key is absent, the current
        // field value is kept.
        savedInstanceState?.let {
            centerX = it.getInt("centerX", centerX)
            centerY = it.getInt("centerY", centerY)
            isShowHomeGuide = it.getBoolean("isShowHomeGuide", isShowHomeGuide)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must stay identical to the ones read in onCreate.
        outState.putInt("centerX", centerX)
        outState.putInt("centerY", centerY)
        outState.putBoolean("isShowHomeGuide", isShowHomeGuide)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflated without attaching to container; the dialog attaches the returned view itself.
        val view = inflater.inflate(R.layout.U4, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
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

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the tracking helpers, after the view exists, so the lazy lookups succeed.
        setupViews()
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Swallows IllegalStateException from show, such as the one thrown when committing after the
     * host's state is saved. In that case the dialog is simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
        }
    }

}
