/*
 * Receives route lifecycle events for a path; every method has an empty default body, so
 * implementers override only the events they need.
 */
package com.britevik.router.middleware.core

import androidx.fragment.app.Fragment

interface RouteCallback {
    fun onStart(path: String) {
    }

    fun onFinish(path: String) {
    }

    fun onFragmentReady(fragment: Fragment?) {
    }

    fun onStartForResult(path: String, requestCode: Int) {
    }

    fun onError(path: String, throwable: Throwable) {
    }

    fun onInterrupt(path: String, reason: String) {
    }

    fun onArrive(path: String) {
    }
}
