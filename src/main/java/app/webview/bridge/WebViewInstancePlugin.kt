package app.webview.bridge

import android.content.Context
import bridge.BridgeModule
import com.prirator.britevik.webview.MicWebViewFragment
import com.prirator.britevik.webview.R
import app.h5.H5Event
import app.h5.H5Responder
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

/**
 * WebView instance plugin，use to control new WebView
 */
class WebViewInstancePlugin : BridgeModule() {

    /**
     * Holds the last successful multi-mode jump as (target path, time in ms, WebView identity hash
     * as a string). It is kept per plugin instance and written only after openNewPage, so a
     * rejected attempt does not restart the 300 ms window.
     */
    private var lastJump: Triple<String, Long, String>? = null

    companion object {
        const val WEB_VIEW_INSTANCE_NAME = "webViewInstance"
        const val SINGLE_MODE = "single"
        const val MULTI_MODE = "multi"
        const val URL_KEY = "url"
    }

    override val name: String
        get() = WEB_VIEW_INSTANCE_NAME

    /**
     * is url file exist
     */
    @Throws(MalformedURLException::class)
    private fun isLocalFileExists(url: String, context: Context): Boolean {
        // URL(...) throws MalformedURLException for a string without a known protocol, and the
        // exception propagates out of init.
        val urlObj = URL(url)
        val path =
            urlObj.host + urlObj.path
        return File(URLDecoder.decode(path, "UTF-8")).exists()
    }

    /**
     * Check if the URL is a legitimate applet URL.
     */
    @Throws(MalformedURLException::class)
    private fun checkAppletUrl(url: String, context: Context): Pair<Boolean, String> {
        val urlObj = URL(url)
        
        // Check if URL uses file protocol
        if (urlObj.protocol != "file") {
            return Pair(false, "Wrong protocol: ${urlObj.protocol}, expected file")
        }
        
        // Get the full path from URL
        val path = urlObj.host + urlObj.path
        
        // Check if path starts with applet base directory
        val appletBasePath = File(context.filesDir, "applet").absolutePath
        if (!path.startsWith(appletBasePath)) {
            return Pair(false, "Path does not start with applet base path")
        }
        
        return Pair(true, "")
    }

    /**
     * Resolve the actual file path for an applet URL
     * 
     * @param url The applet URL
     * @param context Context for file operations
     * @return Resolved file path
     */
    @Throws(MalformedURLException::class)
    private fun resolveAppletPath(url: String, context: Context): String {
        val (isValid, appId) = parseAppletId(url, context)
        
        return File(File(context.filesDir, "applet"), "${isValid}/${appId}").absolutePath
    }

    /**
     * Whether the given path, before and after URL decoding, resolves inside the applet's own directory.
     */
    private fun isInsideApplet(path: String, appId: String, context: Context): Boolean {
        // canonicalFile resolves "." and ".." segments and symlinks, so a path that leaves the
        // applet's folder no longer starts with base.
        val base = File(File(context.filesDir, "applet"), appId).canonicalFile
        // Both forms must pass. Raw, "abc/%2e%2e/x" is a literal folder name, but decoded it
        // becomes "abc/../x" and canonicalizes outside abc.
        return listOf(path, URLDecoder.decode(path, "UTF-8")).all { candidate ->
            val target = File(candidate).canonicalFile
            // The added separator keeps a sibling such as applet/abc2 from matching the base
            // applet/abc.
            target == base || target.path.startsWith(base.path + File.separator)
        }
    }

    @Throws(MalformedURLException::class)
    private fun parseAppletId(url: String, context: Context): Pair<Boolean, String> {
        val urlObj = URL(url);
        // Parse applet info from URL path
        val appletBasePath = File(context.filesDir, "applet").absolutePath
        val path = urlObj.host + urlObj.path
        
        // The first path segment after the applet base directory is the app ID
        val pathParts = path.removePrefix(appletBasePath).trim('/').split('/')
        if (pathParts.isEmpty()) {
            return Pair(false, "is not a valid applet id")
        }
        
        val appId = pathParts.first()
        return Pair(true, appId)
    }

    override fun init(h5BridgeContext: H5Responder) {
        if (!h5BridgeContext.h5Event.param.has(URL_KEY)) {
            h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.PARAM_ERROR)
            return
        }
        // Every file check below is anchored to the current WebView's URL, so a null or blank one
        // ends the call first.
        var webviewUrl = h5BridgeContext.bridgeManager.webView.url
        if(webviewUrl.isNullOrBlank()){
            h5BridgeContext.respondWithError(H5Event.ErrorCode.UNKNOWN_ERROR.code, "Current WebView has no url")
            return
        }
        val url = h5BridgeContext.h5Event.param.optString(URL_KEY)
        // Only these four prefixes are accepted. Any other scheme, or a relative path without a
        // leading slash, gets PARAM_ERROR.
        if (url.isBlank()
            || (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("/"))) {
            h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.PARAM_ERROR)
            return
        }
        var filePath = url
        if(url.startsWith("file://")){
            val isCurrentWebViewLegitimate = checkAppletUrl(webviewUrl, h5BridgeContext.getContext())
            
            if (!isCurrentWebViewLegitimate.first) {
                h5BridgeContext.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "${H5Event.ErrorCode.PARAM_ERROR.message} ${isCurrentWebViewLegitimate.second}")
                h5BridgeContext.bridgeManager.reportError("webViewInstance checkWebViewUrl error: ${isCurrentWebViewLegitimate.second} , event: ${h5BridgeContext.h5Event}", "pluginError")
                return
            }
            val sourceAppId = parseAppletId(webviewUrl, h5BridgeContext.getContext())
            val targetAppId = parseAppletId(url, h5BridgeContext.getContext())
            // Both URLs must yield an app id, and the two ids must be equal.
            if(!sourceAppId.first ||  
              !targetAppId.first || 
                sourceAppId.second != targetAppId.second
            ){
                h5BridgeContext.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "${H5Event.ErrorCode.PARAM_ERROR.message}，only support jump to the same applet")
                return
            }
            val targetUrlObj = URL(url)
            // The app id comparison looks only at the first segment, so this check is what rejects
            // ".." paths that reach beyond the applet's folder.
            if (!isInsideApplet(targetUrlObj.host + targetUrlObj.path, targetAppId.second, h5BridgeContext.getContext())) {
                h5BridgeContext.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "${H5Event.ErrorCode.PARAM_ERROR.message}，only support jump to the same applet")
                return
            }
            //check if the file exists
            val isFileExists = isLocalFileExists(url, h5BridgeContext.getContext())
            if (!isFileExists) {
                h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.NOT_FOUND_PATH)
                h5BridgeContext.bridgeManager.reportError("webViewInstance checkUrlFileExists error, event: ${h5BridgeContext.h5Event}", "pluginError")
                return
            }
            filePath = URLDecoder.decode(url, "UTF-8")
        }else if(url.startsWith("/")){
            // 使用辅助方法解析 AppId
            val appIdResult = parseAppletId(webviewUrl, h5BridgeContext.getContext())
            if (!appIdResult.first) {
                h5BridgeContext.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "${H5Event.ErrorCode.PARAM_ERROR.message}，only support jump to applet")
                h5BridgeContext.bridgeManager.reportError("webViewInstance path jump appId not exist, event: ${h5BridgeContext.h5Event}", "pluginError")
                return
            }
            val extractedAppId = appIdResult.second
            // 拼接相对路径，构建完整文件路径
            val targetFile = File(
                File(File(h5BridgeContext.getContext().filesDir, "applet"), extractedAppId), 
                url.trim('/')
            )

            if (!isInsideApplet(targetFile.path, extractedAppId, h5BridgeContext.getContext())) {
                h5BridgeContext.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "${H5Event.ErrorCode.PARAM_ERROR.message}，only support jump to the same applet")
                return
            }
            
            // file not exists
            if (!targetFile.exists()) {
                h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.NOT_FOUND_PATH)
                h5BridgeContext.bridgeManager.reportError("webViewInstance path jump error target file not exist, event: ${h5BridgeContext.h5Event}", "pluginError")
                return
            }
            
            // The existence check runs on the undecoded path, while the decoded one is what gets
            // loaded.
            filePath = URLDecoder.decode(targetFile.absolutePath, "UTF-8")
        }
        when (h5BridgeContext.h5Event.action) {
            SINGLE_MODE -> {
                // If the R.id.d6 tag holds anything other than a MicWebViewFragment, nothing is
                // loaded and no reply is sent.
                val webViewFragment = h5BridgeContext.bridgeManager.webView.getTag(R.id.d6)
                if (webViewFragment is MicWebViewFragment) {
                    webViewFragment.loadUrl(filePath)
                    h5BridgeContext.respondWithSuccess()
                }

            }

            MULTI_MODE -> {
                val webViewFragment = h5BridgeContext.bridgeManager.webView.getTag(R.id.d6)
                if (webViewFragment is MicWebViewFragment) {
                    
                    lastJump?.let { prev ->
                        val nowMs = System.currentTimeMillis()
                        // A repeat is rejected only when path, WebView identity and timing all
                        // match. For example, jumps to the same path on the same WebView at t=1000
                        // and t=1200 fail the second time because 200 < 300, while one at t=1300
                        // proceeds.
                        if (prev.first == filePath
                            && nowMs - prev.second < 300
                            && prev.third == System.identityHashCode(h5BridgeContext.bridgeManager.webView).toString()
                        ) {
                            h5BridgeContext.respondWithError(-1, "Jump too fast, please wait a moment before jumping again")
                            return
                        }
                    }
                    webViewFragment.openNewPage(filePath)

                    lastJump = Triple(
                        filePath,
                        System.currentTimeMillis(),
                        System.identityHashCode(h5BridgeContext.bridgeManager.webView).toString(),
                    )
                    h5BridgeContext.respondWithSuccess()
                }
            }
        }
    }

    /**
     * Passes both action names that init branches on to addEvent.
     */
    override fun release() {
        addEvent(SINGLE_MODE)
        addEvent(MULTI_MODE)
    }

}
