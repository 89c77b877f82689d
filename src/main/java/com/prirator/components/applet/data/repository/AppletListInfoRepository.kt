/*
 * Fetches the applet list from a URL service using shared parameters, maps it to local records and
 * logs them. The outcome comes back as a result object instead of an exception.
 */
package com.prirator.components.applet.data.repository

import android.content.Context
import com.prirator.components.applet.data.entity.LocalAppletListInfo
import com.prirator.components.applet.data.entity.NetWorkAppletList
import com.prirator.components.applet.data.mapper.AppletListMapper
import com.prirator.components.applet.data.remote.AppletResult
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.frame.common.util.Logger2
import app.config2.CommonConfig2

class AppletListInfoRepository {

    suspend fun fetchAppListInfo(context: Context?): AppletResult<List<LocalAppletListInfo>> {

        return try {
            CommonConfig2.getVersionCode()
            val urlService = ErrorReporterProvider.urlService()

            // A null reply throws at !!, and the catch below reports that as a Failure, as it does
            // for any service or mapping error.
            val mResult: NetWorkAppletList =
                    urlService.getAppletList(ErrorReporterProvider.sharedParams)!!

            val mapperList = AppletListMapper().mapper(mResult)
            Logger2.debug("FMF_APPLET","fetchAppListInfo  ==============> 返回数据${mapperList}")
            AppletResult.Success(mapperList);
        } catch (e: Exception) {
            AppletResult.Failure(e)
        }
    }
}
