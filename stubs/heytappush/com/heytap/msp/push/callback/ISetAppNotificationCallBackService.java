// Stand-in for the HeyTap (OPPO) push SDK (not served by any registry): only the members this app calls.
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
