/*
 * Loads hot events through RequestCenter and reports to a HotEventView through one shared
 * callback. loadHotEvents may show progress and hide the list, always hides the empty view, then
 * sends the request. Success hands the events to showHotEvents and failure shows an error, and
 * neither path updates the view once the activity is finishing.
 */
package com.britevik.suppliers.business.discovery;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.discovery.HotEvent;
import com.britevik.suppliers.module.discovery.HotEventList;
import com.britevik.suppliers.module.discovery.HotEventListResponse;

import java.util.ArrayList;

import app.tracking2.DiscoverEvents;

public class HotEventsPresenter {

    private ArrayList<HotEvent> events;

    private final HotEventView view;

    public HotEventsPresenter(HotEventView view) {
        this.view = view;
    }

    private ResponseCallback<HotEventListResponse> callback = new ResponseCallback<HotEventListResponse>() {
        @Override
        public void onMicSuccess(HotEventListResponse response) {
            if (view.isActivityFinishing()) {
                return;
            }
            // A response without content keeps the previous list, so a refresh that returns
            // nothing shows the last results again. On a first load, events stays null.
            if (response != null && response.content != null) {
                HotEventList list = response.content;
                events = list.hotActivities;
            }
            view.hideProgress();
            view.showHotEvents(events);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            // Logged before the finishing check, so failures are recorded even after the screen
            // closes.
            DiscoverEvents.logError("discover_hot_events",errCode,errMsg);
            if(view.isActivityFinishing()){
                return;
            }
            view.hideProgress();
            view.showError(errMsg);
        }
    };

    public void loadHotEvents(boolean showLoading) {
        if (showLoading) {
            view.showProgress();
            view.hideHotEvents();
        }
        view.hideEmpty();
        RequestCenter.requestHotEvents(callback);
    }
}
