/*
 * Turns collected request data and probe measurements into records handed to AnalyticsManager for
 * storage, and exposes tuning values read from system properties. Callers hold the two
 * function-typed fields, and each call launches a GlobalScope coroutine, so the caller does not
 * wait for parsing or saving. For action data, parsing runs on the IO dispatcher into a local
 * variable, and saving follows on Default. The settings getters read System properties on every
 * access, so a property set at runtime takes effect on the next read.
 */
package com.prirator.britevik.analytics

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.module.FMFResponseBody
import com.prirator.britevik.analytics.module.ActionData
import com.prirator.britevik.analytics.module.probe.ProbeApmData
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AnalyticsUploader {
    /**
     * Passes the collected map and the optional response body straight to uploadActionData.
     */
    @JvmStatic
    val actionCollector: (Map<String, String>, FMFResponseBody?) -> Unit = { collectDataMap, body ->

        uploadActionData(collectDataMap, body)
    }

    @JvmStatic
    val probeCollector: (ProbeApmData, Long) -> Unit = { apmInfo, createTime ->
        uploadProbeData(apmInfo, createTime)
    }

    private fun uploadActionData(
        collectDataMap: Map<String, String>,
        body: FMFResponseBody?
    ) {
        GlobalScope.launch {
            // Stays null if serializing or parsing throws, and the Default block below then saves
            // nothing.
            var data: ActionData? = null
            withContext(Dispatchers.IO) {
                try {
                    // Serializes the collected map as a JSON object and parses it back as
                    // ActionData, so map keys fill the ActionData fields they match.
                    val isMap = Types.newParameterizedType(
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                    data = FMFHttpClientConvertHelper.parseObject(
                        FMFHttpClientConvertHelper.toJsonWithMoshiByType(isMap, collectDataMap),
                        ActionData::class.java,
                        FMFExecutorType.MOSHI
                    )
                    // Only JSON bodies are read, and only their code and err entries replace what
                    // the collected map supplied.
                    if (body?.mediaSubType == "json") {
                        body.buffer?.let {
                            // Values are typed as Any because Moshi decodes JSON numbers in such
                            // maps as Double, which jsonValueText then formats.
                            val isMap = Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                Any::class.java
                            )
                            FMFHttpClientConvertHelper.parseObject<Map<String, Any>>(
                                it.readUtf8(), isMap
                            )?.let { map ->
                                map["code"]?.let { v -> data?.code = jsonValueText(v) }
                                map["err"]?.let { v -> data?.err = jsonValueText(v) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Default) {
                data?.let {
                    AnalyticsManager.getInstance().saveActionData(it)
                }
            }
        }
    }

    /**
     * 获取定时上传的间隔时间，目前为3分钟 = (1000 * 60 * 3L)
     */
    @get:JvmStatic
    val analyticsUploadSpaceTime: Long
        get() {
            val uploadSpaceTime = System.getProperty("analyticsUploadSpaceTime", "180000")
            return uploadSpaceTime?.toLong() ?: (1000 * 60 * 3L)
        }

    /**
     * 获取单次上传的条目限制，目前试50条
     */
    @get:JvmStatic
    val analyticsUploadCountLimit: Int
        get() {
            val uploadSpaceTime = System.getProperty("analyticsUploadCountLimit", "50")
            return uploadSpaceTime?.toInt() ?: 50
        }


    /**
     * 获取行为数据 单次 上传间隔时间
     */
    @get:JvmStatic
    val actionUploadSpaceTime: Long
        get() {
            val uploadSpaceTime = System.getProperty("actionUploadSpaceTime", "180000")
            return uploadSpaceTime?.toLong() ?: 1000 * 60 * 3L
        }


    /**
     * 数据库当前版本号可以通过System.setProperty("sqliteDBVersionCode", "2")控制 默认为1
     */
    @get:JvmStatic
    val sqliteDbVersionCode: Int
        get() {
            val versionCode = System.getProperty("sqliteDBVersionCode", "1")
            return versionCode?.toInt() ?: 1
        }


    /**
     * A code of 200 arrives as 200.0 and becomes "200", while 1.5 stays "1.5". The 1e18 bound
     * keeps toLong inside the Long range.
     */
    private fun jsonValueText(value: Any): String =
        if (value is Double && value % 1.0 == 0.0 && Math.abs(value) < 1e18) {
            value.toLong().toString()
        } else {
            value.toString()
        }

    /**
     * Unlike action data, there is no parsing step, so the record and createTime go to
     * saveProbeData unchanged.
     */
    private fun uploadProbeData(apmInfo: ProbeApmData, createTime: Long) {
        GlobalScope.launch {
            AnalyticsManager.getInstance().saveProbeData(apmInfo, createTime)
        }
    }

}
