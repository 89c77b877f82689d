/*
 * Shows an app update notice as a dialog that fills the screen width and is anchored to the
 * bottom. onCreate reads a CheckUpdateContent from the fragment arguments. onViewCreated then
 * binds its version and remarks into the inflated layout and wires the confirm button, and onStart
 * sizes and styles the window. A callback registered through setCloseClick runs when the confirm
 * button is tapped, just before the dialog dismisses itself. Lifecycle and click events are also
 * forwarded to the NBS and Sensors tracking helpers.
 */
package com.britevik.suppliers.update

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prirator.britevik.business.module.CheckUpdateContent
import com.britevik.suppliers.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

@NBSInstrumented
class NewVersionDialog : DialogFragment() {

    /**
     * Null when the arguments lack a parcelable under "UpdateContent"; in that case onViewCreated
     * binds nothing and the confirm button gets no listener.
     */
    private var updateContent: CheckUpdateContent? = null
    private var closeClick: (() -> Unit)? = null

    /**
     * The lazy lookup runs on first access, and the cast to a non-null TextView throws if the
     * fragment has no view yet. These views must therefore only be touched from onViewCreated
     * onward.
     */
    private val titleView by lazy { view?.findViewById<View>(R.id.oB0) as TextView }
    private val remarksView by lazy { view?.findViewById<View>(R.id.nB0) as TextView }
    private val confirmButton by lazy { view?.findViewById<View>(R.id.c5) as TextView }

    /**
     * Can be called before or after the dialog is shown, because the stored callback is read only
     * when the confirm button is clicked.
     */
    fun setCloseClick(closeClick: (() -> Unit)?) {
        this.closeClick = closeClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateContent = arguments?.getParcelable("UpdateContent")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.Y4, container, false)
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

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // The window exists only once the dialog has been created. If there is no dialog, layout
        // styling is skipped.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.N4
            window.attributes = params
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            // Width is replaced by the activity display's pixel width, while height keeps the
            // MATCH_PARENT value set above.
            window.setLayout(displayMetrics.widthPixels, window.attributes.height)
            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateContent?.run {
            // A forced update hides the confirm button, so this dialog offers no button that runs
            // closeClick or dismisses it.
            if (isForceUpdate) { // 强制更新
                confirmButton.visibility = View.GONE
            }
            confirmButton.setOnClickListener { clicked ->
                ViewClickTracker.trackViewOnClick(clicked)
                NBSActionInstrumentation.onClickEventEnter(clicked)
                // The callback runs before dismiss(), so the caller reacts while the dialog is
                // still attached.
                closeClick?.invoke()
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
            }
            // versionInfo is formatted into the R.string.Rn template.
            titleView.text = getString(R.string.Rn, versionInfo)
            // The remarks text scrolls inside its own TextView instead of growing the dialog.
            remarksView.movementMethod = ScrollingMovementMethod.getInstance()
            remarksView.text = remarksUpdate
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * An IllegalStateException from the base show, such as one raised after the manager's state
     * has been saved, is swallowed. In that case the dialog simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

}
