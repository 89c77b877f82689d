/*
 * Declares the Retrofit endpoints for QR scanning, login confirmation, cancellation and sign-in.
 * Each method is a form-URL-encoded POST whose fields come from the given map, at a path relative
 * to the client's base URL.
 */
package com.britevik.suppliers.qrcode.http

import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.qrcode.module.QRScanResultRsp
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps Kotlin from emitting wildcard generics, so Retrofit sees HashMap<String, String> exactly.
 */
@JvmSuppressWildcards
interface QRCodeRequestInterface {

    @FormUrlEncoded
    @POST("base/qr/scan")
    fun qrcodeScan(@FieldMap request: HashMap<String, String>): Call<QRScanResultRsp>

    @FormUrlEncoded
    @POST("base/qr/login")
    fun qrcodeLogin(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("base/qr/cancel")
    fun qrcodeCancelLogin(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * Unlike the other endpoints, this path sits outside base/qr.
     */
    @FormUrlEncoded
    @POST("scanCode/sign")
    fun sendSignIn(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    companion object {
        const val baseUrl = "http://203.0.113.10:9070/"

        const val buyerPath = "buyer/"
    }
}
