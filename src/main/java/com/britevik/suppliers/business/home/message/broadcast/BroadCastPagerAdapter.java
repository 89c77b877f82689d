/*
 * Supplies the pager with fragments from a list the presenter provides, and gives fixed titles to
 * the first four positions. The list starts empty, so getCount returns 0 until setFragments fills
 * it.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.britevik.suppliers.R;

import java.util.ArrayList;
import java.util.List;

public class BroadCastPagerAdapter extends FragmentPagerAdapter {
        private Activity activity;
        /**
         * Owned by the adapter and refilled in place by setFragments, so the reference never
         * changes.
         */
        private List<BroadCastSubPageFragment> fragments;

        public BroadCastPagerAdapter(Activity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            fragments = new ArrayList<>();
        }

        /**
         * Titles exist only for positions 0 to 3. Any other position gets an empty string, which
         * the activity's analytics passes on unchanged.
         */
        private String getTitleText(int position) {
            switch (position) {
                case 0:
                    return activity.getResources().getString(R.string.g7);
                case 1:
                    return activity.getResources().getString(R.string.j7);
                case 2:
                    return activity.getResources().getString(R.string.l7);
                case 3:
                    return activity.getResources().getString(R.string.m7);
            }
            return "";
        }

        @Override
        public BroadCastSubPageFragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is attached yet for the
            // position, and the position must be below getCount.
            return fragments.get(position);
        }

        public void setFragments(List<BroadCastSubPageFragment> list) {
            fragments.clear();
            fragments.addAll(list);
            // Tells the pager the count changed; the tab strip needs its own refresh, which the
            // activity does.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return getTitleText(position);
        }
    }
