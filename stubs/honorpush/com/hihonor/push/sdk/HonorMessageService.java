// Stand-in for the Honor push SDK (not served by any registry): only the members this app calls.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Where the push service would hand over new tokens and messages; none arrives here. */
public abstract class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String pushToken) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }
}
