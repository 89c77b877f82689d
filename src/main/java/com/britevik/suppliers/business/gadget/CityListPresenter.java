/*
 * Keeps an ordered list of city entries for a view and persists it as a Moshi JSON string under
 * one key-value cache key. start loads the cached JSON, sorts it by each entry's index field and
 * shows it. onCityAdded and saveCities rebuild the list, renumber the indices from zero, then show
 * and re-save it. The index field is the only record of order in the cache, so both write paths
 * renumber before saving. onAddCityClicked checks the count cap before opening the add screen.
 */
package com.britevik.suppliers.business.gadget;

import android.text.TextUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityListPresenter implements CityListContract.CityListPresenter {

    private static final String CACHE_KEY = "gadget_citylist";
    /**
     * Upper bound read only by hasRoom; the list-writing methods do not check it themselves.
     */
    private static final int MAX_COUNT = 15;

    private CityListContract.CityListView view;
    /**
     * Starts empty so the view gets an empty list when start finds no cache; start may replace it
     * with the parsed list.
     */
    private List<CountryInfo> cityList;


    public CityListPresenter(CityListContract.CityListView view) {
        this.view = view;
        cityList = new ArrayList<>();
    }

    /**
     * Compares size to the cap with equality; addCity does not call this, so the cap is enforced
     * only where onAddCityClicked is consulted first.
     */
    private Boolean hasRoom(){
        if (MAX_COUNT == cityList.size()) {
            return false;
        }
        return true;
    }

    private boolean isNotDuplicate(CountryInfo city) {
        // check duplicates
        for(CountryInfo cityItem : cityList){
            // Duplicates are matched on countryNameCN alone, so entries with the same name but
            // other differing fields still count as duplicates.
            if (cityItem.countryNameCN.equals(city.countryNameCN)) {
                return false;
            }
        }
        return true;
    }

    private void saveToCache(){
        if (cityList != null) {
            // Builds the List<CountryInfo> type at runtime so Moshi writes each element as
            // CountryInfo despite generic type erasure.
            Type type = Types.newParameterizedType(List.class, CountryInfo.class);
            MmkvStore.putString(CACHE_KEY, FMFHttpClientConvertHelper.toJsonWithMoshiByType(type, cityList));
        }
    }

    private void replaceCities(List<CountryInfo> cities) {
        // Refills in place, so the field keeps the same list object that was already passed to
        // view.showCountries.
        cityList.clear();
        cityList.addAll(cities);
    }

    private void sortByIndex(List<CountryInfo> list) {
        Collections.sort(list, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo o1, CountryInfo o2) {
                // Ascending by index, e.g. stored indices 2, 0, 1 come back in the order 0, 1, 2.
                return o1.index - o2.index;
            }
        });
    }

    private void reindex(List<CountryInfo> cities) {
        // Numbering starts at 0, so three entries get indices 0, 1 and 2, matching their
        // positions.
        int index = 0;
        for(CountryInfo countryInfo : cities){
            countryInfo.index = index;
            index++;
        }
    }

    @Override
    public void onAddCityClicked() {
        if (hasRoom()){
            view.openAddCity();
        } else {
            view.showErrorMessage();
        }
    }

    @Override
    public void saveCities(List<CountryInfo> cities) {
        // Indices are rewritten before storing so that index always equals list position;
        // start relies on this to restore the same order.
        reindex(cities);
        replaceCities(cities);
        view.showCountries(cityList);
        saveToCache();
    }

    @Override
    public void onCityAdded(CountryInfo city) {
        // A duplicate name is dropped silently, with no view update and no cache write.
        if (isNotDuplicate(city)) {
            // The new city goes first and the existing ones follow before renumbering, e.g. adding
            // C to [A(0), B(1)] gives [C(0), A(1), B(2)].
            List<CountryInfo> updateList = new ArrayList<>();
            updateList.add(city);
            updateList.addAll(cityList);
            reindex(updateList);
            replaceCities(updateList);
            view.showCountries(cityList);
            saveToCache();
        }
    }

    @Override
    public void start() {
        String cacheString = MmkvStore.getString(CACHE_KEY, "");

        // With no cached string, the initial empty list is shown unchanged.
        if (!TextUtils.isEmpty(cacheString)) {
            cityList = FMFHttpClientConvertHelper.parseList(cacheString, CountryInfo.class);
            // Order is rebuilt from the stored index field rather than taken from the JSON array
            // order.
            sortByIndex(cityList);
        }
        view.showCountries(cityList);
    }
}
