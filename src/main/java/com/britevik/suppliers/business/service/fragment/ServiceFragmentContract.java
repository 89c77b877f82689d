/*
 * Declares the two roles for a fragment screen: a presenter that refreshes, and a view that shows
 * content and hides progress.
 */
package com.britevik.suppliers.business.service.fragment;

import androidx.fragment.app.Fragment;

public interface ServiceFragmentContract {
    interface Presenter{
        void refreshContent();
    }
    interface View2 {
        void hideProgress();
        Fragment getFragment();
        void showContent();
    }
}
