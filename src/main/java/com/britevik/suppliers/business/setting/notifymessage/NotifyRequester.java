/*
 * Sends one push-setting change: type selects the category ("0" for total), toStatus is "0" or
 * "1", and callback receives the reply.
 */
package com.britevik.suppliers.business.setting.notifymessage;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.http.RequestCenter;

public class NotifyRequester {
    public void updateNotifySetting(String type, String toStatus, ResponseCallback<BaseResponse> callback) {
        RequestCenter.setPushStatus(type, toStatus, callback);
    }
}
