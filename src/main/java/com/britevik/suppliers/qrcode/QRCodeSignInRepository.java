/*
 * Sends the sign-in for one activity id, with the response delivered only through the given
 * callback.
 */
package com.britevik.suppliers.qrcode;

import com.prirator.britevik.httpclient.callback.BaseResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.qrcode.http.QRCodeRequestHelper;

/**
 * Thin pass-through, so the presenter never calls QRCodeRequestHelper directly.
 */
public class QRCodeSignInRepository {
    /**
     * The presenter passes its ResponseCallback here, so success and failure reach it through that
     * object alone.
     */
    public void submitSignIn(String activityId, BaseResponseCallback<BaseResponse> callback) {
        QRCodeRequestHelper.signIn(activityId, callback);
    }

}
