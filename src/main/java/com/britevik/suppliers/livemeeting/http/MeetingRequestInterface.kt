/*
 * Declares the live-meeting HTTP API as a Retrofit service. Every method is a form-encoded POST
 * whose body fields are taken from the map passed in. Each returns an unparsed ResponseBody Call,
 * which sends nothing until the caller runs execute or enqueue. Parsing the reply is left to the
 * caller. Several method names differ from their endpoint paths, so search by path when matching
 * server routes.
 */
package com.britevik.suppliers.livemeeting.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MeetingRequestInterface {
    companion object {

        /**
         * The annotations below repeat "expo/" literally instead of using this constant, so
         * changing it moves no route.
         */
        const val basePath = "expo/"
    }

    /**
     * FormUrlEncoded is required for FieldMap, and Retrofit rejects the method otherwise. The path
     * has no leading slash, so a base URL ending in "/api/" resolves to
     * ".../api/expo/live/getAllMeetings".
     */
    @FormUrlEncoded
    @POST("expo/live/getAllMeetings")
    fun getMeetingList(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getOtherMeetings")
    fun getOtherMeetings(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/enterMeeting")
    fun enterMeeting(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to kickAndAttendMeeting, not to the kickout endpoint used further down.
     */
    @FormUrlEncoded
    @POST("expo/live/kickAndAttendMeeting")
    fun kickOtherPlatformMeeting(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/leaveMeeting")
    fun leaveMeeting(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/dismissMeeting")
    fun dismissMeeting(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getAllAttenders")
    fun getAllAttenders(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getAttender")
    fun getAttender(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getMeetingInfo")
    fun getMeetingInfo(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to checkBeforeGetLiveInfo despite the method's name.
     */
    @FormUrlEncoded
    @POST("expo/live/checkBeforeGetLiveInfo")
    fun getMeetingByUrl(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getLiveByRoomNo")
    fun getMeetingByNo(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to hostMeeting, even though the method is named as a status check.
     */
    @FormUrlEncoded
    @POST("expo/live/hostMeeting")
    fun checkMeetingStatus(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getShareLink")
    fun getShareLink(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/getWSVersion")
    fun getSocketVersion(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/assignAROperator")
    fun assignAROperator(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to requestProds.
     */
    @FormUrlEncoded
    @POST("expo/live/requestProds")
    fun getProductAnalyticsList(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/kickout")
    fun kickout(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/switchARMode")
    fun switchARMode(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("expo/live/switchPrivate")
    fun switchPrivate(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to canSwitchPrivate, which is a separate endpoint from switchPrivate above.
     */
    @FormUrlEncoded
    @POST("expo/live/canSwitchPrivate")
    fun checkNeedSwitchPrivate(@FieldMap request: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts to getPublicShareLink, which is distinct from the getShareLink endpoint declared
     * earlier.
     */
    @FormUrlEncoded
    @POST("expo/live/getPublicShareLink")
    fun getMeetingShareLink(@FieldMap request: HashMap<String, String>): Call<ResponseBody>
}
