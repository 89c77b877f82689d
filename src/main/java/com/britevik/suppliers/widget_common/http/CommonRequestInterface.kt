/*
 * Declares the form-encoded POST that fetches the socket version, sending each map entry as a form
 * field and returning a Retrofit Call.
 */
package com.britevik.suppliers.widget_common.http

import com.britevik.suppliers.widget_common.module.socket.SocketVersionRsp
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.HashMap

interface CommonRequestInterface {

    @FormUrlEncoded
    @POST("expo/live/getWSVersion")
    fun getSocketVersion(
        @FieldMap request: HashMap<String, String>,
    ): Call<SocketVersionRsp>
}
