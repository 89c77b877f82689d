// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** No HMS Core runs here, so asking for a token fails with ApiException. */
public class HmsInstanceId {
    /** The status code reported: HMS Core is not on this device. */
    public static final int CODE_HMS_NOT_AVAILABLE = 907135000;

    private static HmsInstanceId instance;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(CODE_HMS_NOT_AVAILABLE, "HMS Core not available on this device");
    }
}
