/*
 * Caches the getMyIp response from ComponentsRequestCenter in currentIp and answers area code and
 * country key queries from that cache. A new request is made only when the cached country key is
 * missing.
 */
package com.britevik.suppliers.components.manager

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.components.model.MyIp
import com.britevik.suppliers.components.model.MyIpRsp

object MyIpManager {

    private var currentIp: MyIp? = null

    @JvmStatic
    fun getAreaCode(): String {
        // With no cached response, the literal "86" is returned.
        return currentIp?.chinaOrAboardAreaCode ?: "86"
    }

    @JvmStatic
    fun fetchCountryKey(result: (String?) -> Unit) {
        // A null cache or an empty countryKey triggers a fresh request, and a failed request
        // passes null to result.
        if (currentIp?.countryKey.isNullOrEmpty()) {
            requestMyIp {
                notifyCountryKey(result, it)
            }
        } else {
            result(currentIp?.countryKey)
        }
    }

    private fun notifyCountryKey(result: (String?) -> Unit, it: MyIp?) {
        result(it?.countryKey)
    }

    @JvmStatic
    fun fetchMyIp() {
        // Only success is handled: it stores the content, and a failed request leaves currentIp as
        // it was.
        ComponentsRequestCenter.getMyIp(object : ResponseCallbackWithUnit<MyIpRsp>(null, success = {
            storeIp(it)
        }) {})
    }

    @JvmStatic
    fun requestMyIp(result: (MyIp?) -> Unit) {
        ComponentsRequestCenter.getMyIp(object : ResponseCallbackWithUnit<MyIpRsp>(null, success = {
            storeIpAndNotify(result, it)
        }, fail = { code, message ->
            notifyFailure(result, code, message)
        }) {})
    }

    private fun storeIp(it: MyIpRsp) {
        currentIp = it.content
    }

    private fun storeIpAndNotify(result: (MyIp?) -> Unit, it: MyIpRsp) {
        // Overwrites the cache even when content is null.
        currentIp = it.content
        result(it.content)
    }

    private fun notifyFailure(result: (MyIp?) -> Unit, code: String, message: String?) {
        // The cache is left unchanged, and the caller receives null.
        result(null)
    }
}
