/*
 * Loads countries for the picker screen in two ways: paged server searches of 20 per page, and a
 * single fetch of up to 300 countries that is cached and filtered locally while the user types.
 * Results go back through the CityPickListener given to the constructor. searchCities resets
 * paging and stores the keyword that later loadNextPage calls reuse, and currentPage holds the
 * next page to ask for.
 */
package com.britevik.suppliers.business.gadget;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.britevik.suppliers.module.gadget.CountryInfoRsp;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddCityPresenter implements AddCityContract.Presenter {
    private static final int PAGE_SIZE = 20;
    private static final int SEARCH_PAGE_SIZE = 300;
    private static final int FIRST_PAGE = 1;
    /**
     * The page to request next: searchCities resets it to 1, and it only advances when a full page
     * arrives.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Set only by searchCities; loadNextPage reuses it, so paging continues the most recent
     * search.
     */
    private String keyword;
    private AddCityContract.CityPickListener view;
    private boolean loading;
    private List<CountryInfo> allCountries = new ArrayList<>();
    /**
     * Reused across filters: it is cleared and refilled in place, and filterCities hands out the
     * same object each time.
     */
    private List<CountryInfo> matchedCountries = new ArrayList<>();
    private void updateLoadMoreState(int size) {
        // A full page of 20 means more may follow. After page 1 returns 20, currentPage becomes 2
        // and the next loadNextPage asks for page 2. A page of 7 turns load-more off and leaves
        // currentPage unchanged.
        if (size == PAGE_SIZE) {
            currentPage++;
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }
    public AddCityPresenter(AddCityContract.CityPickListener arg0) {
        view = arg0;
    }
    @Override
    public void searchCities(String aKeyword) {
        AnalyticsHelper.logPageEvent("24019", "T0004",aKeyword);
        // The list is shown in its loading state and cleared before the request, and then page 1
        // is requested with the new keyword.
        view.showList();
        view.resetList();
        view.hideKeyboard();
        currentPage = FIRST_PAGE;
        keyword = aKeyword;
        RequestCenter.getCountryList(keyword,currentPage,PAGE_SIZE, new ResponseCallback<CountryInfoRsp>() {
            @Override
            public void onFailure(String code, String msg) {
                view.showNetworkError();
            }
            @Override
            public void onMicSuccess(CountryInfoRsp response) {
                // A null or empty result shows the empty page. Otherwise the first page replaces
                // the list and decides whether load-more stays on.
                if (response.content != null && response.content.size() > 0) {
                    view.showSearchResults(response.content);
                    updateLoadMoreState(response.content.size());
                } else {
                    view.showEmpty();
                }
            }
        });
    }
    @Override
    public List<CountryInfo> filterCities(String keyword) {
        // With no cache yet, this starts the fetch and returns the matches as they were, which may
        // be empty or left from an earlier filter.
        if (allCountries.size() > 0) {
            filterCountries(keyword);
        } else {
            loadCountries();
        }
        return matchedCountries;
    }
    @Override
    public void loadNextPage() {
        RequestCenter.getCountryList(keyword,currentPage,PAGE_SIZE, new ResponseCallback<CountryInfoRsp>() {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                view.showLoadMoreError();
            }
            @Override
            public void onMicSuccess(CountryInfoRsp response) {
                if (response.content != null && response.content.size() > 0) {
                    view.appendCities(response.content);
                } else {
                    view.showNoMoreData();
                }
                // A null result counts as 0, which turns load-more off.
                updateLoadMoreState(response.content != null ? response.content.size() : 0);
            }
        });
    }
    @Override
    public void loadCountries() {
        // Fetches only while the cache is empty, so after a failed or empty response a later
        // filterCities tries again.
        if(allCountries.size() == 0){
            RequestCenter.getCountryList("",FIRST_PAGE,SEARCH_PAGE_SIZE, new ResponseCallback<CountryInfoRsp>() {
                @Override
                public void onNetworkError(int code, @Nullable String msg) {
                    view.showNetworkError();
                }
                @Override
                public void onMicSuccess(CountryInfoRsp response) {
                    if (response.content != null && response.content.size() > 0) {
                        allCountries.clear();
                        allCountries.addAll(response.content);
                    }
                }
            });
        }
    }
    // Strips regex metacharacters so the keyword can be compiled as a pattern.
    public String sanitizeKeyword(@NotNull String keyword) {
        return keyword.replaceAll("[\\[\\]\\(\\)\\{\\}\\^\\$\\|\\*\\+\\?\\.\\\\]", "");
    }
    public void filterCountries(String anyKeyword) {
        matchedCountries.clear();
        try {
            // The keyword is lowercased before sanitizing, and only the English name is lowercased
            // as well; either name matches on any substring. For example, "(Chin" becomes "chin"
            // and matches "china". A keyword made only of metacharacters, such as ".", becomes an
            // empty pattern that matches every country.
            Pattern pattern = Pattern.compile(sanitizeKeyword(anyKeyword.toLowerCase()));
            for (int i = 0; i < allCountries.size(); i++) {
                Matcher matcherCN = pattern.matcher(allCountries.get(i).countryNameCN);
                Matcher matcherEN = pattern.matcher(allCountries.get(i).countryNameEN.toLowerCase());
                if (matcherCN.find() || matcherEN.find()) {
                    matchedCountries.add(allCountries.get(i));
                }
            }
        } catch (Exception e) {
            // Any exception stops filtering and keeps whatever matches were added before it.
            e.printStackTrace();
        }
    }
}
