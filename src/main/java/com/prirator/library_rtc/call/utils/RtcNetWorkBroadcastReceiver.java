/*
 * On each broadcast the active network is read afresh, not the intent's extras, and one int is
 * reported to the listener.
 */
package com.prirator.library_rtc.call.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.callback.NetChangeListener;

/**
 * Passes connectivity changes on as a network type, -1 when there is no connection.
 */
public class RtcNetWorkBroadcastReceiver extends BroadcastReceiver {
    private final NetChangeListener listener;

    public RtcNetWorkBroadcastReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI (1). A missing manager, no
        // active network, or a network still connecting all give -1.
        int type = info != null && info.isConnected() ? info.getType() : -1;
        // With a null listener, the result is dropped.
        if (listener != null) {
            listener.onNetChange(type);
        }
    }
}
