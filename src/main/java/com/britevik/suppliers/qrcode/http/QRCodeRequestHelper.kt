/*
 * Builds form parameters for the QR-code endpoints and queues each request asynchronously through
 * FMFHttpClientExecutor, with Moshi parsing the response. Each method starts from
 * createCommonParams() inherited from CommonRequestCenter, adds its own fields, and creates a
 * QRCodeRequestInterface proxy from createClient(). It then hands the resulting Call and the
 * caller's callback to the executor. Only scanCode and confirmLogin add a sign. No state is kept
 * between calls, so they can be made in any order.
 */
package com.britevik.suppliers.qrcode.http

import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.qrcode.module.QRScanResultRsp
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

object QRCodeRequestHelper : CommonRequestCenter() {

    @JvmStatic
    fun scanCode(token: String, callback: ResponseCallbackWithUnit<QRScanResultRsp>) {
        val params = createCommonParams()
        params["data"] = token
        // The sign is derived from the token and device id only, not from the other parameters.
        params["sign"] = signWithDeviceId(token)

        FMFHttpClientExecutor.enqueue(
            createClient().create(QRCodeRequestInterface::class.java)?.qrcodeScan(params),
            callback,
            FMFExecutorType.MOSHI
        )
    }

    @JvmStatic
    fun confirmLogin(token: String, idc: String, callback: ResponseCallbackWithUnit<BaseResponse>) {
        val params = createCommonParams()
        params["lgToken"] = token
        params["idc"] = idc
        // Only the login token is signed; idc is sent unsigned alongside it.
        params["sign"] = signWithDeviceId(token)

        FMFHttpClientExecutor.enqueue(
            createClient().create(QRCodeRequestInterface::class.java)?.qrcodeLogin(params),
            callback,
            FMFExecutorType.MOSHI
        )
    }

    @JvmStatic
    fun cancelLogin(token: String, idc: String, callback: ResponseCallbackWithUnit<BaseResponse>) {
        // Unlike confirmLogin, the cancel request carries no sign field.
        val params = createCommonParams()
        params["lgToken"] = token
        params["idc"] = idc

        FMFHttpClientExecutor.enqueue(
            createClient().create(QRCodeRequestInterface::class.java)?.qrcodeCancelLogin(params),
            callback,
            FMFExecutorType.MOSHI
        )
    }

    @JvmStatic
    fun signIn(activityId: String?, listener: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Identifies the signing device by its Android id, not by the user.
        params["equipId"] = DeviceIdHelper.getAndroidId()
        params["companyId"] = LoginUserInfoManager.getInstance().companyId
        params["companyName"] = LoginUserInfoManager.getInstance().companyName
        params["userName"] = LoginUserInfoManager.getInstance().fullName
        params["operatorId"] = LoginUserInfoManager.getInstance().operatorId
        // Seconds since the epoch, truncated: 1700000000999 ms becomes "1700000000".
        params["signTime"] = (System.currentTimeMillis() / 1000).toString()
        // A null activityId is sent as an empty string, so the field is always present.
        params["activityId"] = activityId ?: ""
        FMFHttpClientExecutor.enqueue(
            createClient().create(QRCodeRequestInterface::class.java)?.sendSignIn(params),
            listener,
            FMFExecutorType.MOSHI
        )
    }
}
