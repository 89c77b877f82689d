/*
 * Web view fragment that switches between a content view and an empty view: showProgressView hides
 * the content, shows the empty view and reports the web view's current URL to DevToolsManager,
 * while updateProgressVisibility does the reverse. Loading a URL first shows the content, then
 * hands off to prepareUrlLoad.
 */
package com.britevik.suppliers.business.mail.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.suppliers.R

class MailDetailWebViewFragment : ComponentsWebViewFragment() {

    /**
     * The lookup runs once, on first read; a read made before the fragment has a view caches null.
     */
    private val contentView by lazy { findContentView() }
    val emptyView by lazy { findEmptyView() }

    private fun findContentView() = view?.findViewById<View>(R.id.EQ)
    private fun findEmptyView() = view?.findViewById<View>(R.id.GE0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Posting defers showContent until the inflated view has been returned and set as the
        // fragment's view, which the lazy lookups need.
        return inflater.inflate(R.layout.v7, container, false).apply { post { showContent() } }
    }

    override fun loadUrl() {
        updateProgressVisibility()
        prepareUrlLoad()
    }

    override fun showProgressView() {
        super.showProgressView()

        contentView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE

        DevToolsManager.dispatchWebConfig(getWebView()?.url
            ?: "", WebConfigType.URL)
    }

    override fun updateProgressVisibility() {
        super.updateProgressVisibility()

        contentView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    private fun showContent() {
        updateProgressVisibility()
    }
}
