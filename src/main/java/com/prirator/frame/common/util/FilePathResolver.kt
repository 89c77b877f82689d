/*
 * Turns a content or file Uri into a file system path, with getRealPathFromUri as the core. Below
 * Android Q it decodes document Uris by provider authority and looks up the MediaStore _data
 * column through getDataColumn. On Q and above it copies the content into a new folder under a
 * cache directory and returns the copy's path. The authority checks pick the branch, and the
 * public wrappers shown delegate to the same function.
 */
package com.prirator.frame.common.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object  FilePathResolver {
    /**
     * Each authority check is an exact string comparison, so a Uri with a null authority gives
     * false.
     */
    @JvmStatic
      fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    @JvmStatic
      fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

     /**
      * Reads the _data column of the first row; any failure while reading gives null, and the
      * finally block closes the cursor on that path.
      */
     private  fun queryDataPath(context: Context,uri: Uri?):String?{
         if (uri == null) return null
         val columns = arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME)
         context.contentResolver.query(uri,columns,null,null,null)?.also {
             it.moveToFirst()
             try {
                 return  it.getString(it.getColumnIndex(columns[0]))
             }catch (e:Exception){
                 return null
             }finally {
                 it.close()
             }
         }
        return null
    }

    @JvmStatic
     fun getDataColumn(context: Context,uri: Uri?,selection: String?,selectionArgs:Array<String>?):String?{
         // Runs the query with the caller's selection and returns the _data value of the first
         // row. It returns null when the uri is null, no cursor comes back or there are no rows.
         // use closes the cursor, and a missing column throws from getColumnIndexOrThrow.
         if (uri == null) return null
        val column = MediaStore.Images.Media.DATA
         val projection = arrayOf(column)
         context.contentResolver.query(uri,projection,selection,selectionArgs,null)?.use {
             cursor ->
             if(cursor.moveToFirst()){
                 val columnIndex = cursor.getColumnIndexOrThrow(column)
                 return cursor.getString(columnIndex)
             }
         }
        return null
    }


    @JvmStatic
      fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    @JvmStatic
     fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }
/**
 * 获取 uri 对应的真实路径
 * @param context: Context
 * @param fileUri: Uri
 */
    @Deprecated("user getRealPathSuspend instead", ReplaceWith("getRealPathSuspend()"))
    @JvmStatic
      fun getRealPath(context: Context, fileUri: android.net.Uri): String? = getRealPathFromUri(context,fileUri)
/**
 * 获取 uri 对应的真实路径
 * @param context: Context
 * @param fileUri: Uri
 */
    @JvmStatic
    suspend fun getRealPathSuspend(context: Context, fileUri: android.net.Uri) = getRealPathFromUri(context, fileUri)


    /** The real path of [uri] (= getRealPathFromUri; the name the video trimmer uses). */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = getRealPathFromUri(context, uri)

    /** The real path of [uri] (= getRealPathFromUri; the name the photo picker uses, off the main thread). */
    @JvmStatic
    fun resolveRealPath(context: Context, uri: Uri): String? = getRealPathFromUri(context, uri)

    @JvmStatic
    @SuppressLint("NewApi")
    fun getRealPathFromUri(context: Context,uri: Uri):String?{
        var realPath :String? = null
        // The document branch applies only below Q. Non-document content and file Uris also reach
        // the later branches only on those versions, because Q and above always take the copy
        // branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && DocumentsContract.isDocumentUri(context,uri)) {
            // 1:SDK版本小于29
            try {
                when{
                    isExternalStorageDocument(uri) -> {
                        // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                        // "DCIM/a.jpg", giving the external storage root plus "/DCIM/a.jpg"; other
                        // volumes leave the result null.
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        if ("primary".equals(type, true)) {
                            realPath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        }
                    }
                    isDownloadsDocument(uri)-> {
                        val id = DocumentsContract.getDocumentId(uri)
                        // An id like "raw:/storage/emulated/0/Download/a.pdf" already holds the
                        // path once the prefix is removed. Otherwise the id must be numeric; it is
                        // appended to the public downloads Uri and resolved through the data
                        // column.
                        realPath = if (id.startsWith("raw:")) {
                            id.replace("raw:".toRegex(),"")
                        } else {
                            val fileUri = Uri.parse("content://downloads/public_downloads")
                            val file = ContentUris.withAppendedId(fileUri, id.toLong())
                            getDataColumn(context,file,null,null)
                        }
                    }
                    isMediaDocument(uri) ->{
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        var contentUri : Uri? = null
                        // An id such as "video:17" selects the video table and queries _id = 17;
                        // an unknown type leaves contentUri null, which makes getDataColumn return
                        // null.
                        when(type){
                        "image" ->contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio"-> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                        realPath = getDataColumn(context,contentUri,MediaStore.Images.Media._ID + "=?", arrayOf(split[1]))
                    }
                }
            } catch (e:Exception){
                // On any failure, such as a non-numeric downloads id, the text after the first
                // colon is used, so "image:42" gives "42". An id with no colon, or one ending in
                // its first colon, gives null.
                val id = DocumentsContract.getDocumentId(uri)
                realPath = when{
                    id.contains(":") && id.indexOf(":") < id.length-1 -> id.split(":")[1]
                    else -> null
                }
            }
        }
        // 2:适配 SDK 29(Q) 及以上, 访问不了 沙箱内容，将uri指向的文件 读取并缓存到本地cache进行使用
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            realPath = copyContentToCache(context,uri)
        } else if ("content".equals(uri.getScheme(),true)) {
            // Uris with this authority return their last path segment rather than a queried path.
            realPath = if (isGooglePhotosUri(uri)) {
                uri.getLastPathSegment()
            } else {
                getDataColumn(context,uri, null, null)
            }
            // 3:纯文件
        } else if ("file".equals(uri.getScheme(),true)) {
            realPath = uri.getPath()
        }
        return  realPath
    }
    @RequiresApi(Build.VERSION_CODES.Q)
     private fun copyContentToCache(context: Context, uri: Uri?): String? {
         if(uri == null) return null
        // A file Uri maps straight to its path; only content Uris are copied, and any other scheme
        // gives null.
        val file : File? = when{
            uri.scheme == "file" -> File(uri.path?:"")
            uri.scheme == "content" ->{
                val contentResolver = context.contentResolver
                val returnCursor = contentResolver.query(uri,null,null,null,null) ?: return null
                 returnCursor.takeIf {
                        // With no first row the cursor is closed here and takeIf yields null;
                        // otherwise it stays open until the finally block below.
                        it.moveToFirst().also { moved -> if (!moved) it.close() }
                }?.run {
                    val name: String = this.getString(this.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    try {
                        val inputStream: InputStream? = contentResolver.openInputStream(uri)
                        val externalCacheDir = context.externalCacheDir
                        val cacheDir = context.cacheDir
                        // Picks the directory with more free space, preferring cacheDir on a tie.
                        // With 500 MB free externally and 800 MB internally, cacheDir wins. If one
                        // is null the other is used, and with both null the function returns null.
                        val foldDir  = when{
                            externalCacheDir == null && cacheDir == null -> return null
                            externalCacheDir == null ||
                                    cacheDir != null && externalCacheDir.freeSpace <= cacheDir.freeSpace ->cacheDir
                            else -> externalCacheDir
                        }
                        // Math.random() is in [0, 1), so the folder name is a number from 1000 to
                        // 2000; a value of 0.25 gives 1250.
                        val dirPath: String = foldDir.absolutePath.plus(File.separator).plus(Math.round((Math.random()+1) * 1000))
                        val fDir = File(dirPath)
                        if(!fDir.exists()){
                            fDir.mkdir()
                        }
                        // 只取文件名部分, 防止名称中的路径跳出缓存目录
                        val cacheFile = File(dirPath,File(name).name)
                        // If the output file cannot be created, the input stream is closed before
                        // the error reaches the outer catch.
                        val outputStream = try { FileOutputStream(cacheFile) } catch (e: IOException) { inputStream?.close(); throw e }
                        var bytesRead: Int
                        val maxBufferSize: Int = 1024
                        val buffers = ByteArray(maxBufferSize)
                        try {
                            // Copies in 1024-byte chunks until read returns -1. A read or write
                            // error closes both streams and is rethrown to the outer catch, which
                            // prints it and returns null.
                            bytesRead = inputStream!!.read(buffers)
                            while (bytesRead != -1) {
                                outputStream.write(buffers,0,bytesRead)
                                bytesRead  = inputStream.read(buffers)
                            }
                        } catch (e: IOException) {
                            outputStream.close()
                            inputStream?.close()
                            throw e
                        }
                        // A failure while closing still returns the copied file, since every chunk
                        // was written before closing.
                        try {
                            outputStream.close()
                            inputStream?.close()
                            cacheFile
                        } catch (e: IOException) {
                            e.printStackTrace()
                            cacheFile
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }finally {
                        // The cursor is closed here whether the copy succeeded or failed.
                        returnCursor.close()
                    }
                }
            }
            else -> null
        }
        return file?.absolutePath
    }



}
