/*
 * Forwards broadcast and news requests to static RequestCenter calls and passes each caller's
 * callback through, so callers hold an instance instead of calling RequestCenter directly.
 */
package com.britevik.suppliers.business.home.service;

import com.prirator.britevik.business.module.BroadCastSignReadRsp;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.broadCast.BroadCastDeleteModule;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp;
import com.britevik.suppliers.module.promotion.NewRecentNewsRsp;
import com.britevik.suppliers.module.promotion.RecentNews;

public class ServiceRequester {

    /**
     * Marks one broadcast as read by its id; the callback receives the sign-read response.
     */
    public void markBroadCastRead(String broadCastId, ResponseCallback<BroadCastSignReadRsp> callback) {
        RequestCenter.markBroadCastRead(broadCastId, callback);
    }

    public void deleteBroadCast(String broadCastId, ResponseCallback<BroadCastDeleteModule> callback) {
        RequestCenter.deleteBroadCast(broadCastId, callback);
    }

    /**
     * The page number and page size are strings and go to getBroadCastListByType exactly as given,
     * together with fromType.
     */
    public void getSupplierBroadCasts(String fromType, String pageNo,  String pageSize,ResponseCallback<SupplierBroadCastRsp> callback) {
        RequestCenter.getBroadCastListByType(fromType, pageNo, pageSize,  callback);
    }

    public void getNewRecentNews(int channel, int pLang, ResponseCallback<NewRecentNewsRsp> callback) {
        RequestCenter.getNewRecentNews(channel, pLang, callback);
    }

    // The date range is not sent with the request.
    public void getRecentNewsList(String fromDate, String endData, ResponseCallback<RecentNews> callback) {
        RequestCenter.getRecentNews(callback);
    }
}
