/*
 * Pairs a presenter that loads profile user info with a view told of success or errors.
 */
package com.britevik.suppliers.components.profile

import mvp.BasePresenter
import mvp.BaseView

interface ProfileUserInfoContract {
    abstract class Presenter : BasePresenter() {
        abstract fun loadUserInfo()
    }

    interface View2 : BaseView {
        fun showError(errorMsg: String?)
        fun onUserInfoLoaded()
    }
}
