/*
 * Sends analytics events. Both public methods read the last login name from the key-value store
 * under "lastLoginName", defaulting to empty. They pass it to the shared analytics manager as a
 * plain or page event, together with an event built by buildEvent. The built event carries the
 * device id, plus the company and operator ids when the logged-in user info has non-empty values.
 */
package com.britevik.suppliers.widget_common.manager;

import android.text.TextUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.britevik.analytics.AnalyticsEvent;
import com.prirator.britevik.analytics.AnalyticsManager;

import java.util.HashMap;

public class AnalyticsHelper {

    public static void logEvent(String event, String... value) {
        String userName = MmkvStore.getString("lastLoginName", "");
        AnalyticsManager.getInstance().trackEvent(event, userName, buildEvent(value));
    }


    public static void logPageEvent(String event, String... value) {
        String userName = MmkvStore.getString("lastLoginName", "");
        AnalyticsManager.getInstance().trackPageEvent(event, userName, buildEvent(value));
    }

    // Builds the event; extra values are read as key/value pairs.
    private static AnalyticsEvent buildEvent(String... value) {
        AnalyticsEvent e = new AnalyticsEvent();
        e.deviceId = DeviceIdHelper.getDeviceId();

        if (!TextUtils.isEmpty(LoginUserInfoManager.getInstance().getCompanyId())) {
            e.companyId = LoginUserInfoManager.getInstance().getCompanyId();
        }
        if (!TextUtils.isEmpty(LoginUserInfoManager.getInstance().getOperatorId())) {
            e.operationId = LoginUserInfoManager.getInstance().getOperatorId();
        }
        // Extras are set only for a non-empty, even number of values: ("page","home","btn","ok")
        // gives {page=home, btn=ok}, while three values add no extras at all.
        if (value != null && value.length > 0 && value.length % 2 == 0) {
            e.extras = new HashMap<String, String>(value.length / 2);
            for (int i = 0; i < value.length; i += 2) {
                e.extras.put(value[i], value[i + 1]);
            }

        }
        return e;
    }
}
