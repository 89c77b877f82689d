/*
 * Adapts an RxJava String stream to PicSelectCallback: each emitted value goes to onPicSelected
 * and an error's message goes to onPicFailed, while subscription and completion are ignored.
 */
package com.britevik.suppliers.components.manager

import account.bridge.PicSelectCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CallbackObserver(private val callback: PicSelectCallback) : Observer<String> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: String) {
        callback.onPicSelected(t)
    }

    override fun onError(e: Throwable) {
        callback.onPicFailed(e.message)
    }
}
