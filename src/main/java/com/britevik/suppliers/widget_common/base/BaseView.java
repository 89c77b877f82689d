/*
 * Contract for a screen that receives its presenter and shows or hides progress and refresh
 * indicators.
 */
package com.britevik.suppliers.widget_common.base;

public interface BaseView<P> {

    void setPresenter(P presenter);

    void showProgress();

    void hideProgress();

    void setProgressVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    boolean isActivityFinishing();
}
