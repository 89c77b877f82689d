/*
 * Wraps each live-streaming endpoint in a static call that posts form fields and hands the reply
 * to a callback. Every method starts from createCommonParams(), adds its own fields to that map,
 * builds a LiveRequestInterface service from createClient(), and enqueues the call with the MOSHI
 * executor type so the body is parsed into the typed model given to the listener. The methods keep
 * no state of their own, so they can be called in any order, and the callback rather than a return
 * value carries the result.
 */
package com.britevik.suppliers.live.http

import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.live.model.EndRoomRsp
import com.britevik.suppliers.live.model.LiveListRsp
import com.britevik.suppliers.live.model.LiveProductsRsp
import com.britevik.suppliers.live.model.OperateRsp
import com.britevik.suppliers.live.model.RoomInfoRsp
import com.britevik.suppliers.widget_common.http.CommonRequestCenter

object LiveApi : CommonRequestCenter() {
    /**
     * Sends liveId and prodId to the begin-comment endpoint, with the confirmed flag sent as text.
     */
    @JvmStatic
    fun enqueueBeginComment(liveId: String, prodId: String, confirmed: Boolean, listener: BaseResponseCallback<OperateRsp>) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
            put("prodId", prodId)
            // A Boolean is sent as "1" or "0", so confirmed = true posts confirmed=1.
            put("confirmed", if (confirmed) "1" else "0")
        }
        // A fresh service is created for each request; the result is nullable, and the ?. turns a
        // null service into a null call instead of throwing here.
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.beginComment(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun enqueueEndComment(liveId: String, prodId: String, listener: BaseResponseCallback<OperateRsp>) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
            put("prodId", prodId)
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.endComment(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun enqueueEndLive(liveId: String, userId: String, listener: BaseResponseCallback<EndRoomRsp>) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
            // The userId argument is sent under the field name visitorId, the same as in
            // enqueueLeaveLive.
            put("visitorId", userId)
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.endLive(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun enqueueLiveList(pageIndex: Int, listener: BaseResponseCallback<LiveListRsp>) {
        val map = createCommonParams().apply {
            put("pageNo", pageIndex.toString())
            // Page size is fixed at 20, so pageIndex 3 is sent as pageNo=3 with pageSize=20.
            put("pageSize", "20")
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getLiveList(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun enqueueRoomInfo(liveId: String, listener: BaseResponseCallback<RoomInfoRsp>) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getRoomInfo(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun enqueueRoomProducts(liveId: String, listener: BaseResponseCallback<LiveProductsRsp>) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getRoomProducts(map), listener, FMFExecutorType.MOSHI)
    }

    /**
     * Unlike the other methods, the listener here is nullable and is passed to enqueue as it is.
     */
    @JvmStatic
    fun enqueueLeaveLive(liveId: String, userId: String, listener: BaseResponseCallback<BaseResponse>?) {
        val map = createCommonParams().apply {
            put("liveId", liveId)
            put("visitorId", userId)
        }
        val api = createClient().create(LiveRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.leaveLive(map), listener, FMFExecutorType.MOSHI)
    }

}
