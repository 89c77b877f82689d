/*
 * Mail preview web fragment that inflates its own layout and switches between a content view and
 * an error view. A progress-visibility update shows the content and hides the error, while showing
 * the progress view does the reverse and reports the current web view URL to DevToolsManager.
 */
package com.britevik.suppliers.business.mx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.suppliers.R

/**
 * 邮件预览器
 */
internal class PreviewWebViewFragment : ComponentsWebViewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.u7, container, false)
        // Posted so that it runs after onCreateView returns and the fragment's view property is
        // set, which the lazy lookups below depend on.
        view.post { updateProgressVisibility() }
        return view
    }

    private val contentView by lazy {
        view?.findViewById<View>(R.id.EQ)
    }

    val errorView by lazy {
        view?.findViewById<View>(R.id.GE0)
    }

    override fun updateProgressVisibility() {
        super.updateProgressVisibility()
        contentView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    override fun showProgressView() {
        super.showProgressView()
        contentView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        val url = getWebView()?.url ?: ""
        DevToolsManager.dispatchWebConfig(url, WebConfigType.URL)
    }
}
