/*
 * Logs whether each HTTP response is an image and records the size of image responses; the
 * response always goes back unchanged. intercept sends the request first, then checks the APM
 * config: blocking must be on and the URL must match none of the configured tags. Only then does
 * it read Content-Type. Image responses go to cacheImageSize, which passes the URL and its
 * Content-Length to LargeImageManager.
 */
package apm.network

import android.text.TextUtils
import app.imagecache.LargeImageManager
import com.prirator.frame.apm.base.BaseInterceptor
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.util.ApmUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @className: ImageSizeInterceptor
 * @description: 图片大小计算类
 *
 *
 */
class ImageSizeInterceptor : BaseInterceptor() {

    //判断是否是图片类型
    private fun isImageType(contentType: String?): Boolean {
        // A null header becomes "" and so is not an image; "image/png; charset=x" strips to
        // "image/png" and counts.
        return stripParameters(contentType ?: "").startsWith("image")
    }

    //缓存图片大小
    private fun cacheImageSize(response: Response) {
        val contentLength = response.header("Content-Length")
        // A missing or empty Content-Length means nothing is saved.
        if (!TextUtils.isEmpty(contentLength)) {
            try {
                // A value such as "2048" is saved as 2048L; a non-numeric value throws
                // NumberFormatException, which the catch absorbs.
                LargeImageManager.saveFileSize(response.request.url.toString(), contentLength!!.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Keeps only the media type before the first ';', so "image/jpeg;q=1" gives "image/jpeg"; text
     * with no ';' is returned as is.
     */
    private fun stripParameters(contentType: String): String {
        var contentType = contentType
        val index = contentType.indexOf(';')
        if (index >= 0) {
            contentType = contentType.substring(0, index)
        }
        return contentType
    }

    @Throws(Exception::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
                .newBuilder()
                .build()

        // The call always goes through before any config check, so the later checks only decide
        // whether to measure.
        val response = chain.proceed(request)

        val url = request.url.toString()
        if (!ApmConfig.blockEnabled) {
            return response
        }
        val list = ApmConfig.list
        if (list != null && !list.isEmpty()) {
            for (tag in list) {
                if (url.contains(tag)) {
                    return response
                }
            }
        }
        val contentType = response.header("Content-Type")

        ApmUtil.logPic(name, "<intercept> url = " + request.url + "  isImage = " + isImageType(contentType))

        if (isImageType(contentType)) {
            cacheImageSize(response)
        }
        return response
    }
}
