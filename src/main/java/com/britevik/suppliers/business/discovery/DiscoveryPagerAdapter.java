/*
 * FragmentPagerAdapter over two parallel lists, kept as passed and not copied. getCount follows
 * fragments while getPageTitle indexes titles at the same position, so titles needs at least as
 * many entries as fragments or a title lookup throws IndexOutOfBoundsException.
 */
package com.britevik.suppliers.business.discovery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DiscoveryPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    private List<Fragment> fragments;

    public DiscoveryPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
