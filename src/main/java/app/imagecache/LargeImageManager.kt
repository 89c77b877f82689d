/*
 * Keeps per-URL image statistics in an MMKV store keyed by image URL and reports them to
 * ApmManager's events listener. init() must run first: it registers ImageSizeInterceptor on the
 * shared NetworkConfig, initialises MMKV and wipes the store, so records last only for the current
 * process. recordBitmap and recordDrawable feed decoded size and dimensions into saveMemoryInfo.
 * saveFileSize merges a file size into the same record and then fires the event. Recording is
 * gated by ApmConfig.blockEnabled, which setLargeImageOpen toggles, and the other builder methods
 * pass interceptors and DNS to NetworkConfig and return this for chaining.
 */
package app.imagecache

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import apm.network.ImageSizeInterceptor
import com.alibaba.fastjson.JSON
import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.image.FMFLargeImageInfo
import com.prirator.frame.apm.net.NetworkConfig
import com.prirator.frame.apm.util.ApmUtil
import com.prirator.frame.apm.util.ConvertUtils
import com.tencent.mmkv.MMKV
import okhttp3.Dns
import okhttp3.Interceptor

object LargeImageManager {

    private val tag: String = LargeImageManager::class.java.simpleName

    /**
     * Set once by init, so later calls return early without adding a second interceptor or
     * clearing the store again.
     */
    private var initialized = false

    /**
     * Assigned only in init; saveFileSize, saveMemoryInfo and sendEvent throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mmkv: MMKV

    fun init(): LargeImageManager {

        if (initialized) {
            return this
        }

        initialized = true

        NetworkConfig.getInstance().addNetworkInterceptor(ImageSizeInterceptor())

        MMKV.initialize(ApmManager.mApplication)

        mmkv = MMKV.mmkvWithID("LargeImageManager")
        // Clearing on every first init drops records from earlier runs, so each process starts
        // with an empty store.
        mmkv.clear()

        return this
    }

    /**
     * Returns its input unchanged so it can wrap a decode call inline; null input gives null and
     * records nothing.
     */
    @JvmStatic
    fun recordBitmap(imageUrl: String, sourceBitmap: Bitmap?): Bitmap? {
        if (null == sourceBitmap) {
            return null
        }
        //图片尺寸与内存大小
        val bitmap = sourceBitmap

        if (ApmConfig.blockEnabled) {
            // Decoded memory, not file size: a 1000x1000 ARGB_8888 bitmap gives 1000*1000*4 =
            // 4,000,000 bytes.
            val memorySize = bitmap.getByteCount()
              LargeImageManager.saveMemoryInfo(imageUrl, memorySize.toLong(), bitmap.width, bitmap.height, bitmap)
        }

        return sourceBitmap
    }

    @JvmStatic
    fun recordDrawable(imageUrl: String, bitmapDrawable: BitmapDrawable?): Bitmap? {
        // If the conversion gives null, recordBitmap returns null and nothing is stored.
        return recordBitmap(imageUrl, ConvertUtils.toBitmap(bitmapDrawable))
    }

    fun addInterceptor(interceptor: Interceptor?): LargeImageManager {
        NetworkConfig.getInstance().addInterceptor(interceptor)
        return this
    }

    fun addNetworkInterceptor(networkInterceptor: Interceptor?): LargeImageManager {
        NetworkConfig.getInstance().addNetworkInterceptor(networkInterceptor)
        return this
    }

    fun setDns(dns: Dns?): LargeImageManager {
        NetworkConfig.getInstance().setDns(dns)
        return this
    }

    /**
     * Global switch read by recordBitmap, both save methods and sendEvent, so turning it off stops
     * storing and reporting alike.
     */
    fun setLargeImageOpen(largeImageOpen: Boolean): LargeImageManager {
        ApmConfig.blockEnabled = largeImageOpen
        return this
    }



    /**
     * 保存图片信息
     *
     * @param url
     * @param fileSize
     */
    fun saveFileSize(url: String?, fileSize: Long) {
        ApmUtil.logPic(tag, "<saveImageInfo> url = $url   fileSize = $fileSize")
        // Null or empty URL, a size of zero or less, or a disabled switch leaves the store
        // untouched and sends no event.
        if (null == url || url.isEmpty() || fileSize <= 0 || !ApmConfig.blockEnabled) {
            return
        }
        val fileSizeKb = ConvertUtils.bytesToKb(fileSize, 1024)
        var imageInfo: FMFLargeImageInfo
        // Merging with an existing record keeps any width, height and memory size stored earlier
        // by saveMemoryInfo; an unreadable entry falls back to a fresh record.
        if (mmkv!!.containsKey(url)) {
            imageInfo = mmkv!!.decodeParcelable(
                url,
                FMFLargeImageInfo::class.java
            ) ?: FMFLargeImageInfo()
        } else {
            imageInfo = FMFLargeImageInfo()
        }
        imageInfo.url = url
        imageInfo.fileSize = fileSizeKb.toFloat()
        mmkv!!.encode(url, imageInfo)

        // Only this path reports, so memory data stored after the file size for a URL is not sent
        // until saveFileSize runs again for it.
        sendEvent(url)
    }

    /**
     * 保存图片信息
     *
     * @param url
     * @param memorySize
     */
    fun saveMemoryInfo(url: String?, memorySize: Long, width: Int, height: Int, bitmap: Bitmap?) {
        ApmUtil.logPic(tag, "<saveImageInfo> url = $url   width = $width")
        if (null == url || url.isEmpty() || memorySize <= 0 || !ApmConfig.blockEnabled) {
            return
        }

        // 内存大小
        val memorySizeKb: Double = ConvertUtils.bytesToKb(memorySize, 1024)

        var imageInfo: FMFLargeImageInfo
        // Same merge as saveFileSize, here keeping any file size already stored for the URL.
        if (mmkv!!.containsKey(url)) {
            imageInfo = mmkv!!.decodeParcelable(
                url,
                FMFLargeImageInfo::class.java
            ) ?: FMFLargeImageInfo()
        } else {
            imageInfo = FMFLargeImageInfo()
        }
        imageInfo.url = url
        imageInfo.width = width
        imageInfo.height = height
        imageInfo.memorySize = memorySizeKb.toFloat()
        // Stored without an event; it reaches the listener only through a later saveFileSize call
        // for this URL.
        mmkv!!.encode(url, imageInfo)
    }

    /**
     * Reads the record back from the store; with no record it returns silently. The JSON log is
     * written even when reporting is off, but the listener is called only when enabled and set.
     */
    private fun sendEvent(url: String?) {
        val imageInfo = mmkv!!.decodeParcelable(
            url,
            FMFLargeImageInfo::class.java
        ) ?: return
        ApmUtil.logPic(tag, "<sendEvent>" + JSON.toJSONString(imageInfo))
        if (ApmConfig.blockEnabled) {
            ApmManager.eventsListener?.onLargeImageInfo(imageInfo)
        }
    }


}
