/*
 * Receives connectivity broadcasts and works out whether an active, connected network exists. It
 * forwards that boolean to the TCP service's listener only when it differs from the last state
 * this instance saw. The first broadcast is always forwarded, because no earlier state exists.
 */
package com.zennoza.tm.tminner.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.nio.INioListener;
import com.zennoza.tm.tminner.network.receiver.NetUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.prirator.frame.common.util.Logger2;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    private INioListener lister = null;
    /**
     * Null means no broadcast has been handled yet, which is why a nullable Boolean is used
     * instead of boolean.
     */
    private Boolean lastNetworkState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tracking helper gets the broadcast before any handling.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as disconnected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // The event is used only in the log line below.
        NetworkEvent networkEvent = NetUtil.getNetworkState(context);

        // For example, last true and now true is ignored, while last true and now false is
        // forwarded.
        if (lastNetworkState != null && lastNetworkState == connected) {
            logger.i("connect log:reconnect onReceive : 状态未变化，忽略此次广播");
            return;
        }
        // Recorded before the listener lookup, so the state is remembered even when no listener
        // exists.
        lastNetworkState = connected;

        INioListener listener = MTCoreService.getService().getTcpService();

        logger.i("connect log:reconnect onReceive : " + connected + "event" + networkEvent.getEventType());
        // Without a TCP listener the change is logged but goes nowhere, and an identical later
        // broadcast will not resend it.
        if (listener != null) {
            listener.onNetworkStatus(connected);
        }
    }
}
