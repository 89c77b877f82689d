/*
 * Passes RFQ requests straight through to RequestCenter. The detail request delivers its result to
 * the caller's callback, while the attachments request takes no callback here.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.RfqDetailRsp;

public class RfqDetailModel {
    public void requestRfqDetail(String uuid, String inquiryId,String opcFlag, ResponseCallback<RfqDetailRsp> callback) {
        RequestCenter.getRfqDetail(uuid,inquiryId,opcFlag,callback);
    }

    public void requestRfqAttachments(String inquiryId) {
        RequestCenter.requestRfqAttachments(inquiryId);
    }
}
