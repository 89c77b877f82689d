/*
 * Batching uploader for probe data. run() cuts mInfoList into chunks of maxNumSingleReq, and
 * subclasses turn each chunk into an encoded string and then a URL. startUploadByGlide then fires
 * that URL as a Glide file load tied to the top activity.
 */
package com.prirator.britevik.analytics.runnable.probe

import com.bumptech.glide.Glide
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.analytics.module.probe.ProbeMultiData

/**
 * 探针数据上传runnable
 */
internal abstract class ProbeUploadRunnable<T : ProbeMultiData>(
    protected var mInfoList: ArrayList<T>
) : Runnable {

    /**
     * The test is strictly greater, so the final chunk of up to maxNumSingleReq items is sent
     * after the loop. An empty list still produces one request.
     */
    override fun run() {
        while (mInfoList.size > maxNumSingleReq) {
            val uploadList = mInfoList.subList(0, maxNumSingleReq)
            val encodeProbeEncodeString = transInfoToEncodeString(ArrayList(uploadList))
            startUploadByGlide(getUploadUrl(encodeProbeEncodeString))
            // Copying the tail into a new list drops the sent items.
            mInfoList = ArrayList(mInfoList.subList(maxNumSingleReq, mInfoList.size))
        }

        val encodeProbeEncodeString = transInfoToEncodeString(mInfoList)
        startUploadByGlide(getUploadUrl(encodeProbeEncodeString))
    }

    protected fun startUploadByGlide(url: String) {
        Logger2.info(this::class.java.simpleName, "probe <startUploadByGlide> url = $url")
        // With no top activity the URL is only logged and no request is made.
        ActivityStackManager.instance.topActivity?.let {
            // The future returned by submit is not awaited, so the response is discarded.
            Glide.with(it).asFile()
                .load(url)
                .submit()
        }
    }

    abstract fun getUploadUrl(probeUploadEncodeString: String): String
    abstract fun transInfoToEncodeString(prepareUploadList: ArrayList<T>): String

    /**
     * Open so that subclasses can fix their own batch size; by default it is read from the system
     * property when each instance is created.
     */
    open var maxNumSingleReq = System.getProperty("analyticsReqUploadCountLimit", "5")?.toInt() ?: 5

}
