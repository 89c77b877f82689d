/*
 * Shows a modal privacy consent dialog whose policy text carries two tappable links, one opening
 * the privacy policy and one the user agreement, each through PrivacyWebViewActivity. The caller
 * may register a callback with setAgreeAfter before the dialog is shown. onViewCreated wires the
 * text and buttons, and onStart then sizes the window. The dialog closes only through the agree
 * button, which logs an event, runs the callback and dismisses; the disagree button logs an event
 * and calls TrackingManager but leaves the dialog open.
 */
package com.britevik.suppliers.business.loading.privacyswitch

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PrivacySwitchDialog: DialogFragment() {
    /**
     * Each lookup runs on first access and is cached, so it must not be touched before
     * onCreateView has returned a view; the views are first used in onViewCreated.
     */
    private val messageView by lazy {
        view?.findViewById<TextView>(R.id.privacy_protection_message) as TextView
    }
    private val policyView by lazy {
        view?.findViewById<TextView>(R.id.privacy_protection_policy) as TextView
    }
    private val agreeButton by lazy {
        view?.findViewById<TextView>(R.id.agree) as TextView
    }
    private val disagreeButton by lazy {
        view?.findViewById<TextView>(R.id.disagree) as TextView
    }

    /**
     * Held only in this instance, so a fragment the system recreates has no callback until
     * setAgreeAfter is called again.
     */
    private var agreeAfter: (() -> Unit)? = null

    fun setAgreeAfter(agreeAfter: (() -> Unit)?) {
        this.agreeAfter = agreeAfter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate because the style must be set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PrivacyDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_privacy_protection, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, which is why sizing happens
        // here rather than in onViewCreated.
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            attributes.windowAnimations = R.style.DialogAnimation
            window.attributes = attributes
            // Width is 90% of the screen width, truncated; for example 1080 px gives 972 px, while
            // the height stays WRAP_CONTENT.
            val screenWidth = DisplayMetrics().also {
                activity?.windowManager?.defaultDisplay?.getMetrics(it)
            }.widthPixels
            window.setLayout(
                (screenWidth * 0.9).toInt(),
                window.attributes.height
            )
            // A transparent window background lets the inflated layout's own background and shape
            // show instead of the default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the fragment flag and the dialog flags are set, so back presses and outside touches
        // cannot close it and the user has to choose a button.
        isCancelable = false
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // The message string is parsed as HTML, so markup in the resource is rendered as styled
        // text.
        messageView.text = Html.fromHtml(getString(R.string.privacy_protection_message))
        val clickableString = SpannableString(getString(R.string.privacy_protection_policy))
        // Tapping sets the TextView's highlight colour for the press feedback, then opens the
        // privacy policy if the fragment is still attached to an activity.
        val privacyPrivacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (widget is TextView) {
                    widget.highlightColor = resources.getColor(R.color.link_highlight)
                }
                activity?.apply {
                    PrivacyWebViewActivity.openPrivacyPolicy(this)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.link_text) // 设置文本颜色
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        // The policy string must contain this link text; indexOf returns -1 otherwise, which is
        // not a valid span start.
        with(getString(R.string.privacy_policy)) {
            val startIndex = clickableString.indexOf(this)
            // The span covers the link text at its first occurrence in the policy string.
            clickableString.setSpan(
                privacyPrivacyClickableSpan,
                startIndex,
                startIndex + length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val userProtocolClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (widget is TextView) {
                    widget.highlightColor = resources.getColor(R.color.link_highlight)
                }
                activity?.apply {
                    PrivacyWebViewActivity.openUserAgreement(this)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.link_text) // 设置文本颜色
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        with(getString(R.string.user_protocol)) {
            val startIndex = clickableString.indexOf(this)
            clickableString.setSpan(
                userProtocolClickableSpan,
                startIndex,
                startIndex + length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would respond.
        policyView.movementMethod = LinkMovementMethod.getInstance()
        policyView.text = clickableString
        // The callback runs before dismiss, so it still executes while the dialog is on screen.
        agreeButton.setOnClickListener {
            AnalyticsHelper.logPageEvent("26007")
            agreeAfter?.invoke()
            dismiss()
        }
        // This does not dismiss the dialog; whatever happens after disagreeing is left to
        // TrackingManager.disagreePrivacy.
        disagreeButton.setOnClickListener {
            AnalyticsHelper.logPageEvent("26008")
            TrackingManager.disagreePrivacy()
        }
    }
}
