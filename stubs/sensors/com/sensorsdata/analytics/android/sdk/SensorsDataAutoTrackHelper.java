// Stand-in for the Sensors Analytics SDK's old com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
// (not served at this location by any registry): only the members this app calls. Each one hands on
// to the served SDK's autotrack.aop helpers, which have the same calls.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        FragmentTrackHelper.onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

    public static void trackFragmentResume(Object fragment) {
        FragmentTrackHelper.trackFragmentResume(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        FragmentTrackHelper.trackOnHiddenChanged(fragment, hidden);
    }

    /** Called after webView.loadUrl(url): sets up the SDK's H5 bridge on the web view; it loads nothing. */
    public static void loadUrl2(View webView, String url) {
        JSHookAop.loadUrl(webView, url);
    }
}
