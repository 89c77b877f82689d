/*
 * Splits a list of action records into batches of at most maxNumSingleReq and sends each batch as
 * the d query parameter of a GIF URL loaded through Glide. Each batch is wrapped in a ProbeReqData
 * with device and app fields, serialized to JSON and URL-encoded. run() sends full batches in its
 * loop, trimming the list after each, then sends whatever remains. A request goes out only while a
 * top activity exists; otherwise that batch is dropped.
 */
package com.prirator.britevik.analytics.runnable.probe

import android.os.Build
import app.config2.CommonConfig2
import com.bumptech.glide.Glide
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.britevik.analytics.R
import com.prirator.britevik.analytics.module.ActionData
import com.prirator.britevik.analytics.module.ProbeReqData
import java.net.URLEncoder

/**
 * actionData上传runnable
 */
class ActionUploadRunnable(private var actionList: ArrayList<ActionData>) : Runnable {

    override fun run() {
        // The test is strictly greater, so the loop never sends the last batch: 12 items with a
        // limit of 5 send 5 and 5 here and 2 after the loop, while 10 items send 5 here and 5
        // after.
        while (actionList.size > maxNumSingleReq) {
            val uploadList = actionList.subList(0, maxNumSingleReq)
            // The subList view is copied into a new ArrayList because transActionsToProbe takes an
            // ArrayList.
            val encodeProbeEncodeString = transActionsToProbe(ArrayList(uploadList))
            ActivityStackManager.instance.topActivity
                ?.let { Glide.with(it).asFile().load(buildUploadUrl(encodeProbeEncodeString ?: "", actionList.size > 1)).submit() }
            // Replacing the list with a copy of its tail removes the sent items, so the loop
            // condition shrinks on each pass.
            actionList = ArrayList(actionList.subList(maxNumSingleReq, actionList.size))
        }

        // This send runs even for an empty list, producing a request with an empty core and only
        // the pub fields.
        val encodeProbeEncodeString = transActionsToProbe(actionList)
        ActivityStackManager.instance.topActivity
            ?.let { Glide.with(it).asFile().load(buildUploadUrl(encodeProbeEncodeString ?: "", actionList.size > 1)).submit() }
    }

    /**
     * @param actionList action数据列表
     * 将action数据转化为上报数据
     */
    private fun transActionsToProbe(actionList: ArrayList<ActionData>): String? {
        val probeReqData = ProbeReqData()
        // Each action's map is appended to core in list order.
        actionList.map { probeReqData.core.add(it.toProbeMap()) }

        probeReqData.pub.deviceId = DeviceIdHelper.getDeviceId()
        probeReqData.pub.deviceModel = "${Build.BRAND} ${Build.MODEL}"
        probeReqData.pub.systemOS = "Android ${Build.VERSION.RELEASE}"
        // The app name is empty when no activity is on the stack.
        probeReqData.pub.appName = ActivityStackManager.instance.topActivity?.application?.getString(R.string.B)?: ""
        probeReqData.pub.appVersion = AppUtils.getVersionName()

        return transEncodeProbe(probeReqData)
    }

    /**
     * @param probeReqData 探针上报数据
     * 转为URL编码后的上报字符串
     */
    private fun transEncodeProbe(probeReqData: ProbeReqData): String? {
        val dataStr = FMFHttpClientConvertHelper.toJsonWithMoshi(ProbeReqData::class.java, probeReqData)
            ?: return null//转Json失败时返回null
        // The one-argument encode uses the platform default charset.
        return URLEncoder.encode(dataStr)
    }

    companion object {

        /**
         * Read once when the companion is initialized, with 5 as the default; a non-numeric value
         * throws NumberFormatException.
         */
        val maxNumSingleReq = System.getProperty("analyticsReqUploadCountLimit", "5")?.toInt() ?: 5

        fun buildUploadUrl(encodeString: String, multi: Boolean): String {
            // Test mode switches only the scheme to http; the path and query stay the same.
            return if (CommonConfig2.isTestMode()) "http://stats.analytics.example/probe/map.gif?v=220916&t=app&d=$encodeString" else
                "https://stats.analytics.example/probe/map.gif?v=220916&t=app&d=$encodeString"
        }
    }

}
