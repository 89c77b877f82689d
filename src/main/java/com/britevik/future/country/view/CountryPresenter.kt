/*
 * Loads countries through the callback held in CountryCallbackHolder and pushes them to the
 * attached view. load turns loading on and invokes that callback. The callback's result has its
 * null entries removed and goes to onCountriesLoaded, which turns loading off and hands the list
 * to renderCountries. Every view access goes through view2, which gives null unless the attached
 * view is a View2.
 */
package com.britevik.future.country.view

import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.FuturePopularCountryBean
import com.britevik.future.country.model.IFuturePinYin
import app.country2.CountryCallbackHolder

class CountryPresenter : CountryContract.Presenter() {

    private companion object {
        private fun onCountriesLoaded(
            presenter: CountryPresenter,
            list: List<FutureCountryBean>?
        ) {
            // Loading is turned off only while a view is attached. renderCountries repeats the
            // attachment check itself.
            if (presenter.isViewAttached()) {
                presenter.view2()?.setLoading(false)
            }
            presenter.renderCountries(list)
        }

        private fun createView(presenter: CountryPresenter): CountryContract.View2? {
            val target = presenter.attachedView
            if (target is CountryContract.View2) {
                return target as CountryContract.View2
            } else {
                return null
            }
        }
    }

    private fun renderCountries(countries: List<FutureCountryBean>?) {
        if (!isViewAttached()) {
            return
        }
        // A null result, or a list that is empty once nulls are removed, shows an error instead of
        // an empty list.
        if (countries.isNullOrEmpty()) {
            view2()?.showError("", "")
            return
        }
        val view = view2() ?: return
        val result = mutableListOf<IFuturePinYin>()
        // Before it is added, each country's pinyin is set from its name, so a bean named "Peru"
        // is passed on with pinyin "Peru".
        countries.forEach {
            if (it is FuturePopularCountryBean) {
                it.pinyin = it.name
            } else {
                it.pinyin = it.name
            }
            result.add(it)
        }
        view.showCountries(result)
    }

    /**
     * view2() looks the view up again on every call, so it always reflects the currently
     * attached view, or null when that view is not a View2.
     */
    private fun view2(): CountryContract.View2? {
        return Companion.createView(this)
    }

    override fun load() {
        // If no callback is registered, load returns without changing the loading state.
        val function = CountryCallbackHolder.callback ?: return
        view2()?.setLoading(true)

        function.invoke { result ->
            onCountriesLoaded(this, result?.filterNotNull())
        }
    }
}
