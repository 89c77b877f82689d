/*
 * Holds a version string as a compile-time constant.
 */
package com.prirator.britevik.webview

object WebViewVersion {
    const val VERSION = "2.0.24"
}
