/*
 * Stamps every outgoing request with the product name, app version, a fixed A/B marker and the
 * current token header, then passes it down the chain. Each header is removed before it is added,
 * so a header set earlier in the chain is replaced rather than duplicated. The version comes from
 * the package manager and falls back to an empty string when the context is missing or the package
 * lookup fails.
 */
package com.prirator.britevik.httpclient.intercepter

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.config2.CommonConfig2
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.MicHttpClientHelper
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ExpoABSwitchInterceptor : Interceptor {

    private val X_APP_NAME: String = "X-App-Name"
    private val X_APP_VERSION: String = "X-App-Version"
    private val X_APP_AB: String = "X-App-AB"
    private val X_APP_AB_VALUE: String = "WI=A"

    /**
     * Returns null when the context is null or the package is not found; only
     * NameNotFoundException is caught here.
     */
    private fun getPackageInfo(): PackageInfo? {
        return try {
            val packageInfo = CommonConfig2.context?.packageManager?.getPackageInfo(
                CommonConfig2.context?.packageName ?: "",
                PackageManager.GET_CONFIGURATIONS
            )
            packageInfo
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The package is looked up twice on the non-null path: once for the null check and once to
     * read the version name.
     */
    private fun getVersionName(): String {
        return if (getPackageInfo() != null) {
            getPackageInfo()!!.versionName
        } else {
            ""
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain):
            Response {

        Logger2.verbose(
            "ExpoABSwitch:",
            "$X_APP_NAME:${CommonConfig2.getProductName()}/$X_APP_VERSION:${getVersionName()}/$X_APP_AB:$X_APP_AB_VALUE"
        )

        // The values are added only after all four names are removed, so the request carries
        // exactly one value per header; a null product name or token is sent as an empty string.
        val request = chain.request()
            .newBuilder()
            .removeHeader(X_APP_NAME)
            .removeHeader(X_APP_VERSION)
            .removeHeader(X_APP_AB)
            .removeHeader("X-App-Token")
            .addHeader(X_APP_NAME, CommonConfig2.getProductName() ?: "")
            .addHeader(X_APP_VERSION, getVersionName())
            .addHeader(X_APP_AB, X_APP_AB_VALUE)
            .addHeader("X-App-Token", MicHttpClientHelper.getHeaderToken() ?: "")
            .build()

        return chain.proceed(request)

    }
}
