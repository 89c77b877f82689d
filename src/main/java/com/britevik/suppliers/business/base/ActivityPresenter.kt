package com.britevik.suppliers.business.base

/**
 * BaseActivity's presenter: it keeps the screen until the screen is destroyed.
 */
class ActivityPresenter(private var view: ActivityContract.View2?) : ActivityContract.Presenter {

    override fun destroy() {
        view = null
    }
}
