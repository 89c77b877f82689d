/*
 * Records the outcome of one picture upload in the local database. Success stores the returned
 * photoId and the uploaded status, which the commit stage later reads. Data error codes 6 or 7
 * delete every record of the order and post UploadAbort. Other data errors and network errors mark
 * the picture failed, so the next service start resets it to waiting.
 */
package com.britevik.suppliers.business.supervision.service

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.LoadPic
import com.britevik.suppliers.module.supervision.SupervisionUploadRsp
import org.greenrobot.eventbus.EventBus

internal class UploadPicsCallback(
        var loadPic: LoadPic,
        var loadPicList: ArrayList<LoadPic>,
        var orderId: String
) : ResponseCallback<SupervisionUploadRsp>() {
    override fun onMicSuccess(response: SupervisionUploadRsp) {
        // A success response without content leaves the status unchanged, so the order is not
        // committed in this run.
        response.content?.apply {
            SupplierDbManager.getInstance().updateLoadPicStatus(loadPic.id, LoadPicUploadService.STATUS_UPLOADED, photoId, null, null)
        }
    }

    override fun onDataError(errorCode: String, errorMsg: String?) {
        if ("6".equals(errorCode, true) || "7".equals(errorCode, true)) {
            // Deletes every picture of the order, including ones already uploaded, not just this
            // one.
            for (loadPic in loadPicList) {
                SupplierDbManager.getInstance().deleteLoadPic(loadPic.id)
            }
            EventBus.getDefault().post(LoadPicUploadService.UploadAbort(orderId = orderId))
        } else {
            if ("3".equals(errorCode, true)) {
                // Code 3 marks the picture failed like any other data error, and additionally
                // posts UploadLimit for the order.
                SupplierDbManager.getInstance().updateLoadPicStatus(loadPic.id, LoadPicUploadService.STATUS_FAILED, null, errorCode, errorCode)
                EventBus.getDefault().post(LoadPicUploadService.UploadLimit(orderId = orderId))
            } else {
                SupplierDbManager.getInstance().updateLoadPicStatus(loadPic.id, LoadPicUploadService.STATUS_FAILED, null, errorCode, errorCode)
            }
        }
    }

    override fun onNetworkError(errorCode: Int, errorMsg: String?) {
        // Only the message is stored here; no error code is recorded for network errors.
        SupplierDbManager.getInstance().updateLoadPicStatus(loadPic.id, LoadPicUploadService.STATUS_FAILED, null, null, errorMsg)
    }
}
