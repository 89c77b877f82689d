// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives what the XG push service delivers: here only the register result of XGPushManager.registerPush. */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    static final String EXTRA_TOKEN = "token";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a token extra is read, so only onRegisterResult ever fires, always with SUCCESS;
        // the real XG receiver also delivers messages, notification, tag, account and attribute
        // results to these callbacks.
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            onRegisterResult(context, SUCCESS, new XGPushRegisterResult(token));
        }
    }

    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    public void onUnregisterResult(Context context, int errorCode) {
    }

    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {
    }

    public void onSetAccountResult(Context context, int errorCode, String account) {
    }

    public void onDeleteAccountResult(Context context, int errorCode, String account) {
    }

    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
    }

    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
    }

    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
    }

    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }
}
