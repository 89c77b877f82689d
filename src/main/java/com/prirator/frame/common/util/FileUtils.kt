/*
 * Static helpers for deleting, hashing, reading and writing files and app assets. The reading,
 * writing and hashing methods catch their I/O errors and log, print or drop them, then return an
 * empty string, a path or nothing, so callers see no exception. Methods taking filePath and
 * fileName join them by plain string concatenation, so filePath must end with a separator.
 * writeFile and appendFile first create the directory and the file. No state is shared between
 * calls apart from the log tag.
 */
package com.prirator.frame.common.util

import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.math.BigInteger
import java.security.MessageDigest

object FileUtils{
    private val tag = FileUtils::class.java.simpleName
    /**
     *  删除指定文件或文件夹
     */
    @JvmStatic
    fun deleteFile(file: File){
        if(file.exists()){
            if(file.isFile){
                file.delete()
            }else if(file.isDirectory){
                // listFiles may return null; then no children are removed before the delete below.
                val files = file.listFiles()
                if(files!=null){
                    // Children go depth-first before their directory, because File.delete only
                    // removes empty directories.
                    files.forEach {
                        deleteFile(it)
                    }
                }
            }
            file.delete()
        }else{
            Logger2.error(tag, "DeleteFile failed, The File doesn't not exist.")
        }
    }

    //获取文件的md5
    @JvmStatic
    fun getFileMd5(file: File): String {
        // Returned for directories, missing files and any exception during hashing.
        var md5Str = ""
        if (!file.isFile)
            return md5Str //文件夹直接返回空
        // Reading 1024-byte chunks keeps memory use fixed whatever the file size.
        val buffer = ByteArray(1024)
        var len: Int
        try {
            //拿到一个MD5转换器，如果想要SHA1加密参数换成”SHA1”
            val digest = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(file)
            try {
            while (true) {
                len = fis.read(buffer, 0, 1024)
                if (len == -1)
                    break
                // Only the len bytes actually read are hashed, since the last chunk is usually
                // shorter than the buffer.
                digest.update(buffer, 0, len)
            }
            } finally {
                fis.close()
            }
            //转换成16进制返回
            val bigInt = BigInteger(1, digest.digest())
            return bigInt.toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return md5Str
    }

    //获取流的md5
    @JvmStatic
    fun getStreamMd5(inputStream: InputStream?): String {
        // Hashes the stream the same way getFileMd5 hashes a file, reading it to its end and then
        // closing it; a null stream or an exception gives the empty string.
        var md5Str = ""
        if (inputStream == null)
            return md5Str //流为空直接返回空
        val buffer = ByteArray(1024)
        var len: Int
        try {
            //拿到一个MD5转换器，如果想要SHA1加密参数换成”SHA1”
            val digest = MessageDigest.getInstance("MD5")
            while (true) {
                len = inputStream.read(buffer, 0, 1024)
                if (len == -1)
                    break
                digest.update(buffer, 0, len)
            }
            inputStream.close()
            //转换成16进制返回
            val bigInt = BigInteger(1, digest.digest())
            return bigInt.toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return md5Str
    }

    /**
     *  判断文件是否存在
     */
    @JvmStatic
    fun fileExists(filePath: String?): Boolean{
        // TextUtils.isEmpty is true for both null and "", so the !! below cannot fail.
        return if(TextUtils.isEmpty(filePath)){
            false
        }else{
            val file = File(filePath!!)
            file.exists()
        }
    }

    /**
     *  往指定目录下写入内容，覆盖原有文件内容
     *  @param filePath 文件路径
     *  @param fileName 文件名
     *  @param content  内容
     */
    @JvmStatic
    fun writeFile(filePath: String, fileName: String, content: String){
        var out: FileOutputStream? = null
        try{
            val file = File(filePath)
            if(!file.exists()){//判断路径是否存在
                file.mkdirs()//不存在则重新创建
            }
            // No separator is inserted: "/data/logs/" plus "a.txt" gives /data/logs/a.txt, but
            // "/data/logs" plus "a.txt" gives /data/logsa.txt.
            val outFile = File(filePath + fileName)
            if (!outFile.exists()){
                outFile.createNewFile()
            }
            // A FileOutputStream opened without append truncates the file, so old content is
            // replaced; toByteArray encodes as UTF-8.
            out = FileOutputStream(outFile)
            out.write(content.toByteArray())//将字符串内容写入
            out.flush()
        }catch (e:IOException){
            e.printStackTrace()
        }finally {
            try{
                out?.close()//写入完成，关闭流
            }catch (e:IOException){
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads a text asset line by line, returning "" for a null context, a missing asset or any
     * read error.
     */
    @JvmStatic
    fun readAssetFile(context: Context?, fileName: String): String {
        if(context == null) return ""
        var reader:BufferedReader ?= null
        val sb = StringBuilder()
        var result:String ?= null
        try {
            reader = BufferedReader(InputStreamReader(context.resources.assets.open(fileName)))

            while (true) {
                val str = reader.readLine() ?: break
                // Every line, the last one included, gets a trailing "\n", so "\r\n" endings come
                // back as "\n".
                sb.append(str).append("\n")
            }
            result = sb.toString()
        } catch (e: IOException) {
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
        return result?:""
    }

    /**
     *  读取指定目录下的文件内容
     *  @param filePath 文件路径
     *  @param fileName 文件名
     */
    @JvmStatic
    fun readFile(filePath:String,fileName:String):String{
        var content = ""
        val file = File(filePath + fileName)
        if (file.exists()){
            if(file.exists()){
                // A zero-length file returns "" without opening any stream.
                if (file.length()<=0)return ""
            }
            var instream: InputStream? = null
            var inputreader: InputStreamReader? = null
            var buffreader: BufferedReader? = null
            try{
                instream = FileInputStream(file)//打开文件输入流
                inputreader = InputStreamReader(instream)
                buffreader = BufferedReader(inputreader)
                var line: String? = ""
                //分行读取
                do{
                    // readLine strips each terminator and "\n" is re-added, so "a\r\nb" becomes
                    // "a\nb\n".
                    line=buffreader.readLine()
                    //单行读取
                    if(line!=null){content+=line+"\n"}
                }while (line!=null)
            }catch(e: FileNotFoundException){
                Logger2.error(tag, "ReadFile failed, The File doesn't not exist.")
            }catch (e:IOException){
                Logger2.error(tag, e.message)
            }finally {
                try{
                    instream?.close()//关闭输入流
                    inputreader?.close()
                    buffreader?.close()
                }catch (e: IOException){
                    e.printStackTrace()
                }
            }
            return  content
        }else{
            return ""
        }
    }

    /**
     * 写入文件
     * @param dir  要存入的路径
     * @param fileName 文件名
     * @param data 数据
     */
    @JvmStatic
    fun writeFileBytes(dir: File, fileName: String, data: ByteArray): String? {
        val file = File(dir, fileName)
        try {
            // use closes the stream even if write throws; an existing file is truncated first.
            FileOutputStream(file).use { fos ->
                fos.write(data)
            }
        } catch (e: IOException) {
            Logger2.error(tag, "Cannot write to $file$e")
        }
        // The path is returned whether or not the write succeeded, so a non-null result does not
        // show that the data reached the file.
        return file.absolutePath
    }

    /**
     *  往指定目录下写入内容，附加在文件末尾
     *  @param filePath 文件路径
     *  @param fileName 文件名
     *  @param content  内容
     */
    @JvmStatic
    fun appendFile(filePath: String, fileName: String, content: String){
        var out: RandomAccessFile? = null
        try {
            // 新建一个File对象，判断文件目录是否存在，不存在，创建目录
            val file = File(filePath)
            if (!file.exists()) { // 判断文件目录是否存在
                file.mkdirs() // 不存在则重新创建
            }
            val outFile = File(filePath + fileName)
            if (!outFile.exists()) {
                outFile.createNewFile()
            }

            // "rw" opens an existing file without truncating it. Seeking to its length puts the
            // new bytes after the current end, so a 10-byte file receives them from offset 10.
            out = RandomAccessFile(outFile, "rw")
            out.seek(outFile.length()) // 将文件对象移到文件尾

            out.write(content.toByteArray()) // 将字符串内容写入
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close() // 写入完成，关闭流
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
