/*
 * Exposes the middleware base as an open subclass that adds no behaviour.
 */
package com.prirator.frame.webview.setting.webviewclient

open class MiddlewareWebClient : MiddlewareWebClientBase()
