/*
 * Actions the broadcast list screen forwards to its presenter: loading the title and pages,
 * refreshing, paging, going back and item clicks.
 */
package com.britevik.suppliers.business.home.message.broadcastcenter;

import android.view.View;
import android.widget.AdapterView;

public interface BroadCastCenterPresenter {
    void loadTitle();

    void loadFirstPage();

    void refreshData();

    void loadMore();

    void onBackClick();

    void onItemSelected(AdapterView<?> parent, View view, int position, long id);
}
