/*
 * Declares the calls between the time-zone city list and its presenter: loading the saved cities,
 * opening add-city, taking in a newly added city and saving the edited list.
 */
package com.britevik.suppliers.business.gadget;

import com.britevik.suppliers.module.gadget.CountryInfo;

import java.util.List;

/**
 * Contract between the time-zone list (TimeDifferenceFragment) and CityListPresenter.
 */
public interface CityListContract {

    interface CityListView {
        void showErrorMessage();

        void showCountries(List<CountryInfo> cities);

        void openAddCity();
    }

    interface CityListPresenter {
        void start();

        void onAddCityClicked();

        void onCityAdded(CountryInfo city);

        void saveCities(List<CountryInfo> cities);
    }
}
