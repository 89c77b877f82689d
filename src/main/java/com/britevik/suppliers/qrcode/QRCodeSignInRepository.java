package com.britevik.suppliers.qrcode;

import com.prirator.britevik.httpclient.callback.BaseResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.qrcode.http.SignInApi;

/**
 * Thin pass-through, so the presenter never calls SignInApi directly.
 */
public class QRCodeSignInRepository {
    public void submitSignIn(String activityId, BaseResponseCallback<BaseResponse> callback) {
        SignInApi.submit(activityId, callback);
    }

}
