/*
 * Handles a web view request by its URL scheme: mailto links start an email send intent, tel links
 * start a view intent, and every other URL goes to UrlLoader. The hosting Activity comes from
 * unwrapping the view's context, and the intents are started only when one is found.
 */
package com.prirator.frame.webview.setting.webviewclient

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView

object UrlSchemeHandler {
    /**
     * Returns null when the view is null or the unwrapping reaches a context that is not a
     * wrapper.
     */
    private fun findActivity(view: View?) : Activity? {
        var context : Context? = view?.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }

        return null
    }

    private fun sendMail(activity: Activity?, url: String) {
        val mail = Intent(Intent.ACTION_SEND)
        // Recipient and cc go in as one-element arrays because those extras take string arrays; a
        // missing cc puts a null extra.
        val mailTo = MailTo.parse(url)
        mail.run {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            putExtra(Intent.EXTRA_TEXT, mailTo.body)
            putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
            type = "message/rfc822"
        }
        // With no Activity nothing starts, yet handleRequest still returns true.
        activity?.startActivity(mail)
    }

    private fun dialPhone(activity: Activity?, url: String) {
        val dial = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity?.startActivity(dial)
    }

    fun handleRequest(view: WebView?, request: WebResourceRequest?): Boolean {
        val activity = findActivity(view)
        // A null request or URL makes the method return false.
        val url = request?.url?.toString()

        if (url != null) {
            // Prefixes are tried in order and matched case-sensitively, so "MAILTO:x" falls
            // through to UrlLoader.
            when (true) {
                url.startsWith("mailto:") -> {
                    sendMail(activity, url)
                    return true
                }

                url.startsWith("tel:") -> {
                    dialPhone(activity, url)
                    return true
                }

                else -> {
                    // The activity may be null here, but view must not be.
                    return UrlLoader(activity).load(view!!, url)
                }
            }
        }

        return false
    }
}
