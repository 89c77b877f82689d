/*
 * Declares the loading screen's view and a presenter base that adds a launch hook and a login
 * check.
 */
package com.britevik.suppliers.business.loading

import mvp.BasePresenter
import mvp.BaseView

interface LoadingContract {
    interface LoadingView : BaseView

    abstract class LoadingBasePresenter : BasePresenter() {
        abstract fun afterLaunch()

        abstract fun isLoggedIn(): Boolean
    }
}
