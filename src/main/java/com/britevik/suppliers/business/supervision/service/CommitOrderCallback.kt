/*
 * Handles the server's answer to committing an order's uploaded pictures. On success it deletes
 * every committed picture record from the local database. On data error codes 6 or 7 it posts
 * UploadAbort for the order.
 */
package com.britevik.suppliers.business.supervision.service

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.LoadPic
import com.britevik.suppliers.module.supervision.UploadConfirmRsp
import org.greenrobot.eventbus.EventBus

internal class CommitOrderCallback(
        var loadPicList: ArrayList<LoadPic>,
        var orderId: String
) : ResponseCallback<UploadConfirmRsp>() {
    override fun onMicSuccess(response: UploadConfirmRsp) {
        for (loadPic in loadPicList) {
            // Deleting the records is what keeps a later service run from committing the same
            // pictures again.
            SupplierDbManager.getInstance().deleteLoadPic(loadPic.id)
        }
    }

    override fun onDataError(errorCode: String, errorMsg: String?) {
        // Codes are matched ignoring case; any other code leaves the records in place with their
        // uploaded status, so a later run finds them again and retries the commit.
        if ("6".equals(errorCode, true) || "7".equals(errorCode, true)) {
            EventBus.getDefault().post(LoadPicUploadService.UploadAbort(orderId = orderId))
        }
    }
}
