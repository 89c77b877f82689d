/*
 * Sends one broadcast list page request to RequestCenter, with page number, page size and read
 * flag given as strings, and passes the given callback through unchanged.
 */
package com.britevik.suppliers.business.home.message.broadcastcenter;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp;

public class BroadCastRequester {

    public void request(String page, String pageSize, String readFlag,
                        ResponseCallback<SupplierBroadCastRsp> callback) {
        RequestCenter.getBroadCastList(page, pageSize, readFlag, callback);
    }
}
