/*
 * Gathers helpers for the push code: turning file and document uris into file-system paths,
 * copying raw resources or picked sound files to storage, reading manifest meta-data and the app
 * icon, decoding parcelled params from intents, and a process-wide debug switch for logging.
 * getPathFromUri chooses a branch by uri scheme and document authority, and its provider branches
 * share queryDataPath for the data-column lookup. saveRawResource and saveNotificationSoundFromUri
 * check their arguments and the FileResourceChecker storage state before copying, and return false
 * without copying when a check fails. logDebug prints nothing until setDebugEnabled(true) is
 * called.
 */
package app.push2

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresPermission
import com.prirator.frame.core.model.MessageParamsMap

object PushCommonUtils {
    const val MIME_ANY: String = "*/*"
    const val MIME_FILE: String = "file/*"
    const val MIME_IMAGE: String = "image/*"
    const val MIME_AUDIO: String = "audio/*"
    const val MIME_VIDEO: String = "video/*"

    /**
     * logDebug uses this as the tag prefix, so tag "PushCommonUtils" becomes
     * "FMF_PUSH_PushCommonUtils" and a null tag gives "FMF_PUSH".
     */
    private const val logTag: String = "FMF_PUSH"
    private const val tagName: String = "PushCommonUtils"

    /**
     * Volatile so that a setDebugEnabled call on one thread is seen by logDebug on others; it
     * starts false, which means logging is off.
     */
    @Volatile
    private var debugEnabled = false

    // Reads the _data column of the first matching row; null when nothing matches
    private fun queryDataPath(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): String? {
        // Only the data column is requested, and getColumnIndexOrThrow throws to the caller if the
        // provider does not expose it.
        val projection: Array<String?> = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        var pathResult: String? = null

        try {
            // A null uri skips the query and yields null; getPathFromUri passes null when it could
            // not build a content uri.
            if (uri != null) {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val colIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    pathResult = cursor.getString(colIndex)
                }
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws, so the cursor never stays open.
            cursor?.close()
        }

        return pathResult
    }

    @JvmStatic
    fun getParamsFromIntent(intent: Intent?, key: String): MessageParamsMap? {
        var result: MessageParamsMap? = null
        // A missing extra gives null; a present but null byte array is unmarshalled as an empty
        // array. The extra must hold bytes in the format that ParcelUtils.toBytes produces.
        if (intent != null && intent.hasExtra(key)) {
            val byteArray = intent.getByteArrayExtra(key)
            result = ParcelUtils.fromBytes(byteArray ?: ByteArray(0), MessageParamsMap.CREATOR)
        }
        return result
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        // The literal is on the left, so a uri with a null authority simply compares false.
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    @RequiresPermission(
        allOf = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    /**
     * The checks short-circuit from left to right, so the storage checks run only when context is
     * non-null, resId is above 0 and path is non-empty.
     */
    fun saveRawResource(context: Context?, resId: Int, path: String?): Boolean {
        var result = false
        if (context != null && resId > 0 && path != null && !path.isEmpty()
            && FileResourceChecker.isStorageReady() && FileResourceChecker.canRead() && FileResourceChecker.canWrite()
        ) {
            result = FileResourceChecker.saveResource(context, resId, path)
        }
        return result
    }

    fun getAppIconResId(context: Context): Int {
        return try {
            // Flags of 0 are enough because only the icon id is read; a failed lookup returns -1.
            val info = context.packageManager.getApplicationInfo(context.packageName, 0)
            info.icon
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    // Resolves file:// uris and document uris from external storage, downloads and media providers
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        var pathResult: String? = null
        if (context != null && uri != null) {
            if ("file" == uri.scheme) {
                pathResult = uri.path
            } else if ("content" == uri.scheme
                && "content" == uri.scheme
                && DocumentsContract.isDocumentUri(context, uri)
            ) {
                if (isExternalStorageDocument(uri)) {
                    // An id such as "primary:Music/a.mp3" splits into "primary" and "Music/a.mp3"
                    // and gives the external storage directory plus "/Music/a.mp3"; any other
                    // volume prefix leaves the result null.
                    val docId: String = DocumentsContract.getDocumentId(uri)
                    val split: Array<String?> = docId.split(":").toTypedArray()
                    val firstPart = split[0]
                    pathResult = if ("primary".equals(firstPart, ignoreCase = true)) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        pathResult
                    }
                } else if (isDownloadsDocument(uri)) {
                    val docId: String? = DocumentsContract.getDocumentId(uri)
                    // A downloads document id that is not numeric leaves the uri null, so the result is null.
                    val contentUri: Uri? = docId?.toLongOrNull()?.let {
                        ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            it
                        )
                    }
                    pathResult = queryDataPath(context, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId: String = DocumentsContract.getDocumentId(uri)
                    val split: Array<String?> = docId.split(":").toTypedArray()
                    // An id such as "audio:123" selects the audio collection and queries _id =
                    // "123"; an unknown type leaves the uri null, which makes the result null.
                    val typeStr = split[0]
                    var contentUri: Uri? = null
                    contentUri = when (typeStr) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> contentUri
                    }
                    pathResult = queryDataPath(context, contentUri, "_id=?", arrayOf(split[1]))
                }
            }
        }
        // Content uris that are not document uris, and any other scheme, fall through to null.
        return pathResult
    }

    /**
     * Returns null when the key is absent or the package is not found, and also when the meta-data
     * value is not a String, because Bundle.getString returns null on a type mismatch.
     */
    fun getMetaDataString(context: Context, key: String): String? {
        var value: String? = null
        try {
            val appInfo: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData: Bundle? = appInfo.metaData
            if (metaData != null && metaData.containsKey(key)) {
                value = metaData.getString(key)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return value
    }

    val isDebugEnabled: Boolean
        get() = debugEnabled

    fun logDebug(tag: String?, logStr: String?) {
        if (isDebugEnabled) {
            val tNew =
                logTag + if (tag == null) "" else "_$tag"
            Log.i(tNew, logStr ?: "")
        }
    }

    /**
     * Later maps overwrite earlier ones on the same key, so [{a=1}, {a=2}] gives {a=2}; a null or
     * empty list gives an empty map.
     */
    fun mergeMaps(maps: List<Map<String, Any>>?): Map<String, Any> {
        val resultMap: MutableMap<String, Any> = HashMap<String, Any>()
        if (maps != null && !maps.isEmpty()) {
            for (map in maps) {
                resultMap.putAll(map)
            }
        }

        return resultMap
    }

    fun objectToMap(obj: Any?): MutableMap<String?, Any?>? {
        if (obj == null) {
            return null
        }

        val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        val clazz: Class<*> = obj.javaClass

        // Only fields declared on the runtime class itself are read, static ones included, and
        // inherited fields are not. Each value is stored as its toString(), null values are left
        // out, and the previous accessibility flag is restored afterwards.
        for (field in clazz.declaredFields) {
            val name: String = field.name
            try {
                val accessible = field.isAccessible
                field.isAccessible = true
                val value = field.get(obj)
                if (value != null) {
                    map.put(name, value.toString())
                }
                field.isAccessible = accessible
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        return map
    }

    fun openFilePicker(activity: Activity?, requestCode: Int, type: String?) {
        if (activity == null) {
            return
        }
        var selType = type
        // A null or empty type falls back to MIME_ANY.
        if (TextUtils.isEmpty(selType)) {
            selType = MIME_ANY
        }
        val fileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.setType(selType)

        try {
            // The chosen document is delivered to the activity's result callback under
            // requestCode. If no app handles the intent, the error is only logged, and only while
            // debug logging is on.
            activity.startActivityForResult(fileIntent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            logDebug(tagName, "[openAssignFolderForResult] 未安装文件管理器！")
        }
    }

    @RequiresPermission(
        allOf = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    fun saveNotificationSoundFromUri(context: Context?, uri: Uri?, dstPath: String?): Boolean {
        logDebug(tagName, "[saveNotificationSoundFileFromUri] start")

        var result = false
        if (context != null && uri != null && dstPath != null && !dstPath.isEmpty()
            && FileResourceChecker.isStorageReady() && FileResourceChecker.canRead() && FileResourceChecker.canWrite()
        ) {
            // srcPath is null when getPathFromUri cannot resolve the uri, and it is passed to
            // saveSoundFile unchanged.
            val srcPath: String? = getPathFromUri(context, uri)
            result = FileResourceChecker.saveSoundFile(srcPath, dstPath)
        }

        return result
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }
}
