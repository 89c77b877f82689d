/*
 * Reads the device's active network from the system connectivity service and reduces it to a
 * yes/no, a NetworkEvent or an analytics string. All three public methods go through
 * activeNetwork, so a null context, a missing service and no active network all count as no
 * connection. Only the Wi-Fi type is told apart; every other connected type counts as mobile.
 */
package com.zennoza.tm.tminner.network.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;

/** The device's network state as the IM core sees it. */
public class NetUtil {

    /**
     * Returns null when the context or the connectivity service is missing, so callers need only
     * one null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** CONNECTED_WIFI, CONNECT_MOBILE (any other connected network) or LOST_CONNECT. */
    public static NetworkEvent getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return new NetworkEvent(NetworkEvent.EVENTTYPE.LOST_CONNECT);
        }
        // Any other connected type, such as Ethernet, falls through to the mobile event.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECTED_WIFI);
        }
        return new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_MOBILE);
    }

    /** The network type reported with analytics events: "WIFI", "MOBILE" or "NONE". */
    public static String getNetTypeForSensors(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
