/*
 * Sends APM records one per request to the appapm endpoint, reusing ProbeUploadRunnable's batching
 * loop. Each record already carries its encoded JSON string, which becomes the d parameter as it
 * is.
 */
package com.prirator.britevik.analytics.runnable.probe

import app.config2.CommonConfig2
import com.prirator.britevik.analytics.module.probe.ProbeApmData

/**
 * Apm数据上传runnable
 */
internal class ApmUploadRunnable(
    private val apmInfoList: ArrayList<ProbeApmData>
) : ProbeUploadRunnable<ProbeApmData>(apmInfoList) {

    override fun getUploadUrl(probeUploadEncodeString: String): String {
        return if (CommonConfig2.isTestMode())
            "http://stats.analytics.example/probe/app?v=221129&t=appapm&d=$probeUploadEncodeString"
        else "https://stats.analytics.example/probe/app?v=221129&t=appapm&d=$probeUploadEncodeString"
    }

    override fun transInfoToEncodeString(prepareUploadList: ArrayList<ProbeApmData>): String {
        // Only the first element is read, which matches the batch size of 1; an empty list yields
        // an empty string.
        return prepareUploadList.getOrNull(0)?.apmEncodeJsonString ?: ""
    }

    override var maxNumSingleReq: Int = 1//apm数据每次请求上报1笔
}
