/*
 * Shows a confirmation dialog with a message and cancel and confirm buttons, sized to a fraction
 * of the screen width. newInstance stores the message and the optional button texts in the
 * fragment arguments. onViewCreated reads them back and falls back to string resources for any
 * button text that is missing. The confirm callback is held only in a field, so a recreated
 * instance has no callback and its confirm button only dismisses. The lifecycle overrides forward
 * events to tracking hooks around the normal DialogFragment behaviour.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import callback.ValueProvider
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import app.tracking.ViewClickTracker

@NBSInstrumented
class TmLabelDeleteConfirmDialog : DialogFragment() {

    /**
     * When this is null, confirm only dismisses. invoke() takes no arguments and its result is not
     * used.
     */
    private var confirmListener: ValueProvider<Unit>? = null

    fun getConfirmListener(): ValueProvider<Unit>? = confirmListener

    fun setConfirmListener(listener: ValueProvider<Unit>?) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the no-title style and theme take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.em)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The tracking begin and end calls bracket only the layout inflation.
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
        // Done in onStart because the dialog window exists by then. Example: a screen 1080 pixels
        // wide gives a width of 864 (1080 × 0.8), and the height wraps the content. If dialog is
        // null, nothing is resized.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * WIDTH_RATIO).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing message becomes empty text. Missing button texts use the default strings, so
        // newInstance callers can leave them out.
        val message = arguments?.getString(KEY_MESSAGE).orEmpty()
        val cancelText = arguments?.getString(KEY_CANCEL_TEXT)
            ?: getString(R.string.Yg)
        val confirmText = arguments?.getString(KEY_CONFIRM_TEXT)
            ?: getString(R.string.Xg)
        view.findViewById<TextView>(R.id.xz).text = message
        view.findViewById<TextView>(R.id.wz).apply {
            text = cancelText
            setOnClickListener { clicked ->
                ViewClickTracker.trackClick(clicked)
                NBSActionInstrumentation.onClickEventEnter(clicked)
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
            }
        }
        view.findViewById<TextView>(R.id.yz).apply {
            text = confirmText
            setOnClickListener { clicked ->
                ViewClickTracker.trackClick(clicked)
                NBSActionInstrumentation.onClickEventEnter(clicked)
                // The callback runs before dismissal, while the fragment is still attached.
                confirmListener?.invoke()
                dismissAllowingStateLoss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
            }
        }
        // Two tracking helpers share the name FragmentTrackHelper, so this one is written with its
        // full package.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        /**
         * The tag is public, while the argument keys stay private, so only newInstance and
         * onViewCreated use the keys.
         */
        const val TAG = "TmLabelDeleteConfirmDialog"

        private const val KEY_MESSAGE = "arg_message"
        private const val KEY_CANCEL_TEXT = "arg_cancel_text"
        private const val KEY_CONFIRM_TEXT = "arg_confirm_text"
        private const val WIDTH_RATIO = 0.8f

        /**
         * Null button texts are left out of the bundle so that onViewCreated falls back to the
         * defaults. The confirm callback still has to be set separately with setConfirmListener
         * after creation.
         */
        fun newInstance(
            message: String,
            cancelText: String? = null,
            confirmText: String? = null
        ): TmLabelDeleteConfirmDialog {
            return TmLabelDeleteConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_MESSAGE, message)
                    cancelText?.let { putString(KEY_CANCEL_TEXT, it) }
                    confirmText?.let { putString(KEY_CONFIRM_TEXT, it) }
                }
            }
        }
    }
}
