/*
 * Retrofit API with one GET call to the availableDomain endpoint.
 */
package com.zennoza.tm.tminner.network.link

import retrofit2.Call
import retrofit2.http.GET

interface LinkService {

    @GET("availableDomain")
    fun availableDomain(): Call<AvailableDamianBean?>
}
