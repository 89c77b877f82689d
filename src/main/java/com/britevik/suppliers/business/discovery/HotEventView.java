/*
 * Screen contract for hot events: progress, list and empty visibility, error display, and a
 * finishing check for late replies.
 */
package com.britevik.suppliers.business.discovery;

import com.britevik.suppliers.module.discovery.HotEvent;

import java.util.ArrayList;

public interface HotEventView {
    void showProgress();

    void hideProgress();

    void hideHotEvents();

    void showHotEvents(ArrayList<HotEvent> events);

    boolean isActivityFinishing();

    void showError(String errorInfo);

    void hideEmpty();

}
