package com.britevik.suppliers.business.base

/**
 * The view/presenter pair of BaseActivity: the login state the IM login reports to a screen.
 */
interface ActivityContract {
    interface View2 {
        fun showReLoginDialog(canCancel: Boolean)
        fun loginStart()
        fun loginEnd(success: Boolean)
        fun loginCancel()
        fun setPresenter(presenter: Presenter)
    }

    interface Presenter {
        /** Called when the screen is destroyed. */
        fun destroy()
    }
}
