/*
 * Builds a singly linked chain of web view clients in which each link hands the next one to
 * DelegatingWebViewClient as its delegate and also keeps its own reference to it. A chain is
 * assembled by calling linkNext on each link in turn, and getNext walks it afterwards.
 */
package com.prirator.frame.webview.setting.webviewclient

import android.webkit.WebViewClient

open class MiddlewareWebClientBase : DelegatingWebViewClient {
    private var next : MiddlewareWebClientBase? = null

    /**
     * Only this constructor records next; the protected ones leave next null, so getNext returns
     * null even when a plain WebViewClient delegate is set.
     */
    constructor(client: MiddlewareWebClientBase?) : super(client) {
        next = client
    }

    protected constructor(client: WebViewClient?) : super(client)

    protected constructor() : super(null)

    /**
     * Changes the delegate without updating next.
     */
    override fun setDelegate(delegate: WebViewClient) {
        super.setDelegateUnchecked(delegate)
    }

    // Sets the given client as delegate and remembers it as the next link of the chain
    fun linkNext(chain : MiddlewareWebClientBase?) : MiddlewareWebClientBase? {
        setDelegateUnchecked(chain)
        this.next = chain
        // Returning the argument lets a.linkNext(b).linkNext(c) build the chain a, b, c.
        return chain
    }

    fun getNext() : MiddlewareWebClientBase? {
        return next
    }

    companion object {
        private val TAG2 = MiddlewareWebClientBase::class.java.simpleName
    }
}
