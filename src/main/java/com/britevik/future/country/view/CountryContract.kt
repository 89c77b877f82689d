/*
 * Defines what a country list screen and its presenter must provide: the view shows a loading
 * state, errors or countries, and the presenter offers one load call.
 */
package com.britevik.future.country.view

import com.britevik.future.country.model.IFuturePinYin
import mvp.BasePresenter
import mvp.BaseView

interface CountryContract {
    interface View2 : BaseView {
        fun setLoading(isShow: Boolean)

        fun showError(errorCode: String?, errorMessage: String?)

        fun showCountries(countries: List<IFuturePinYin>)
    }

    abstract class Presenter : BasePresenter() {
        abstract fun load()
    }
}
