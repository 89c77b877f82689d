/*
 * Declares the calls between the add-city screen and its presenter. The presenter drives a paged
 * city list (reset, append, load-more state, no-more-data) and keyword search, and the view shows
 * the empty, error, list and search states and reports the chosen city.
 */
package com.britevik.suppliers.business.gadget;

import com.britevik.suppliers.module.gadget.CountryInfo;

import java.util.List;

/**
 * Contract between the add-city page (AddCityFragment) and AddCityPresenter.
 */
public interface AddCityContract {

    interface CityPickListener {
        void showEmpty();

        void resetList();

        void appendCities(List<CountryInfo> countries);

        void showLoadMoreError();

        void showList();

        void setLoadMoreEnabled(boolean enabled);

        void showNetworkError();

        void hideKeyboard();

        void onCountrySelected(CountryInfo info);

        void showNoMoreData();

        void showSearchResults(List<CountryInfo> results);
    }

    interface Presenter {
        void searchCities(String keyword);

        /**
         * Unlike searchCities, which has no return value, this returns the matching cities to the
         * caller.
         */
        List<CountryInfo> filterCities(String keyword);

        void loadNextPage();

        void loadCountries();
    }
}
