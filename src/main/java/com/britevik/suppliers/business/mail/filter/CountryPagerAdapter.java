/*
 * Supplies one CountrySelectFragment page per continent, each titled with that continent's
 * continentNameCn. Pages are created lazily on first request and cached in an array that is sized
 * once from the continent list, so that list must not change size afterwards. setSelectedCountry
 * stores the selection for pages not yet created and pushes it into every page that already
 * exists, which keeps all pages in step.
 */
package com.britevik.suppliers.business.mail.filter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.britevik.suppliers.module.message.filter.MessageContinent;
import com.britevik.suppliers.module.message.filter.MessageCountry;

import java.util.ArrayList;

class CountryPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<MessageCountry> countries;
    private final ArrayList<MessageContinent> continents;
    /**
     * Indexed by page position; a null entry is a page that has not been requested yet.
     */
    private final CountrySelectFragment[] fragments;
    private MessageCountry selectedCountry;

    public CountryPagerAdapter(FragmentManager fm, ArrayList<MessageCountry> countries, ArrayList<MessageContinent> continents, MessageCountry selectedCountry) {
        super(fm);
        this.countries = countries;
        this.continents = continents;
        this.selectedCountry = selectedCountry;
        fragments = new CountrySelectFragment[continents.size()];
    }


    public void setSelectedCountry(MessageCountry country) {
        selectedCountry = country;
        for (CountrySelectFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setSelectedCountry(country);
            }
        }
    }

    @Override
    public int getCount() {
        return continents.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {

            // Every page receives its own continent, the full country list and the selection that
            // is current when the page is created.
            fragments[position] = CountrySelectFragment.newInstance(continents.get(position), countries, selectedCountry);
        }

        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return continents.get(position).continentNameCn;
    }

}
