/*
 * Pairs a message-center view with its presenter: the view exposes its host activity, fragment,
 * pager and add-contact icon, and the presenter wires these up and reacts to page changes.
 */
package com.britevik.suppliers.business.home.message;

import android.app.Activity;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

public interface MessageCenterContract {

    interface MessageCenterView<P> {
        Activity getHostActivity();

        MessageCenterFragment getFragment();

        ViewPager getViewPager();

        ImageView getContactAddIcon();
    }

    interface MessageCenterPresenter {
        void bindViews(ImageView addContactButton, ViewPager viewPager);

        void onPageSelected(int pos);

        void onPageScrolled(int pos);

        void resetToFirstPage();
    }
}
