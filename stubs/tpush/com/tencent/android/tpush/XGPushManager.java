// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import java.util.UUID;

/**
 * No XG push service runs here, so registering is done on the device: this install gets a token of its own (kept in
 * the app's preferences) and the result goes, as the service's answer would, to each XGPushBaseReceiver that the
 * app's manifest declares. No messages are ever pushed; the activity hooks record nothing.
 */
public class XGPushManager {
    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
                if (XGPushBaseReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    context.sendBroadcast(new Intent().setClassName(context, receiver.name)
                            .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
