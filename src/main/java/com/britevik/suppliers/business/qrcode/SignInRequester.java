/*
 * Forwards a sign-in for one activity id to RequestCenter; the outcome reaches the caller only
 * through the given callback.
 */
package com.britevik.suppliers.business.qrcode;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.http.RequestCenter;

public class SignInRequester {
    public void sendSignIn(String activityId, ResponseCallback<BaseResponse> callback) {
        RequestCenter.sendSignIn(activityId, callback);
    }
}
