/*
 * Shows a confirm dialog that stands between a web page and leaving it, using the texts the page
 * stored through BackInterceptPlugin. newInstance copies a BackIntercept and the pending
 * navigation action into the fragment arguments, and onCreateDialog reads them back and wires the
 * buttons. Cancel only closes the dialog. Confirm drops the interception for the URL, then resumes
 * the pending back or close on the topmost TransitionWebViewFragment. The remaining lifecycle
 * overrides forward events to the tracking helpers.
 */
package com.prirator.britevik.webview.jsbridge.plugin.imp.intercept

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import app.tracking.ViewClickTracker
import com.prirator.britevik.webview.R
import com.prirator.britevik.webview.transition.TransitionWebViewFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class BackInterceptDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with setCanceledOnTouchOutside(false) below, this means neither the back key
        // nor an outside tap closes the dialog, so the user must pick a button.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to 70% of the screen width, with its height fitting the content; for
        // example, a screen 1080 px wide gives 756 px.
        val width = (resources.displayMetrics.widthPixels * 0.7).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val url = arguments?.getString(ARG_URL) ?: ""
        // Title and cancel stay null when their key was never put, which newInstance does for null
        // texts; the other texts fall back to an empty string.
        val title = arguments?.getString(ARG_TITLE)
        val content = arguments?.getString(ARG_CONTENT) ?: ""
        val cancel = arguments?.getString(ARG_CANCEL)
        val confirm = arguments?.getString(ARG_CONFIRM) ?: ""
        // Falls back to GO_BACK when the key is missing. valueOf throws for a name that is not a
        // NavigationAction constant; newInstance avoids this by storing backType.name.
        val backType = TransitionWebViewFragment.NavigationAction.valueOf(
            arguments?.getString(ARG_BACK_TYPE) ?: "GO_BACK"
        )

        val dialog = Dialog(requireContext())
        dialog.setCanceledOnTouchOutside(false)

        val view = LayoutInflater.from(context).inflate(R.layout.T, null)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = content.run { ContextCompat.getDrawable(requireContext(), R.drawable.e1) }
        dialog.setContentView(view)

        view.apply {
            val titleView = findViewById<TextView>(R.id.i6)
            val messageView = findViewById<TextView>(R.id.h6)
            val cancelView = findViewById<TextView>(R.id.f6)
            val confirmView = findViewById<TextView>(R.id.g6)
            val line = findViewById<View>(R.id.w6)

            // Cancel only dismisses the dialog, so the plugin keeps its entry and
            // isIntercepted(url) still returns true afterwards.
            cancelView.setOnClickListener { v ->
                ViewClickTracker.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventEnter(v)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            confirmView.setOnClickListener { v ->
                ViewClickTracker.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventEnter(v)
                dismiss()
                // The entry is removed before the fragment is asked to go back or close, so from
                // then on isIntercepted(url) returns false.
                BackInterceptPlugin.removeInterception(url)
                // Continue the interrupted navigation on the topmost web view fragment
                val fragment = requireActivity().supportFragmentManager.fragments.findLast {
                    it is TransitionWebViewFragment
                } as? TransitionWebViewFragment
                // Any backType other than GO_BACK closes the fragment. When no
                // TransitionWebViewFragment is found, the ?. calls skip navigation, and only the
                // dismiss and removal above take effect.
                if (backType == TransitionWebViewFragment.NavigationAction.GO_BACK) {
                    fragment?.handleBackPressed(false)
                } else {
                    fragment?.closeFragment(false)
                }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // A null title hides its view; a blank string would not, but the plugin stores blank
            // titles as null.
            title ?: run {
                titleView.isGone = true
            }

            // With no cancel text, both the cancel button and the divider view are hidden, which
            // leaves confirm as the only choice.
            cancel ?: run {
                cancelView.isGone = true
                line.isGone = true
            }

            titleView.text = title ?: ""
            messageView.text = content
            cancelView.text = cancel
            confirmView.text = confirm
        }

        return dialog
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
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"
        private const val ARG_CONTENT = "content"
        private const val ARG_CANCEL = "cancel"
        private const val ARG_CONFIRM = "confirm"
        private const val ARG_BACK_TYPE = "backType"
        fun newInstance(
            intercept: BackInterceptPlugin.BackIntercept,
            backType: TransitionWebViewFragment.NavigationAction
        ): BackInterceptDialog {
            // The title and cancel keys are only put when their text is non-null, so
            // onCreateDialog can tell missing text apart by reading null.
            return BackInterceptDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, intercept.getTargetUrl())
                    if (intercept.getTitleText() != null) {
                        putString(ARG_TITLE, intercept.getTitleText())
                    }
                    putString(ARG_CONTENT, intercept.getContentText())
                    if (intercept.getCancelText() != null) {
                        putString(ARG_CANCEL, intercept.getCancelText())
                    }
                    putString(ARG_CONFIRM, intercept.getConfirmText())
                    putString(ARG_BACK_TYPE, backType.name)
                }
            }
        }
    }
}
