/*
 * Turns a throwable into text and appends it to a log file in the app's internal files directory.
 * readLog first moves any log left in an external-storage directory into that internal file.
 * encrypt can RSA-encrypt a string with a public key from the assets and Base64 it, and returns
 * the plain input whenever encryption does not happen.
 */
package app.common

import android.os.Environment
import android.text.TextUtils
import app.config2.CommonConfig2
import app.packer.ChannelReader
import com.prirator.frame.common.util.CryptoUtils
import com.prirator.frame.common.util.FileUtils
import java.io.File
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

/**
 * Description: 收集App产生的crash信息，并将crash信息临时保存至本地目录
 */
object CrashLogger {

    private val EXTERNAL_LOG_DIR = "${Environment.getExternalStorageDirectory()}/examplecorp/mic/log/"

    /**
     * Evaluated once, when the object is first initialized, so it reflects CommonConfig2.context
     * at that moment; every internal read, append and delete uses it.
     */
    private val INTERNAL_LOG_DIR = "${CommonConfig2.context?.filesDir}/"

    val internalLogDir: String
        get() = INTERNAL_LOG_DIR

    val externalLogDir: String
        get() = EXTERNAL_LOG_DIR

    const val LOG_FILE_NAME = "mic_crash_exception.log"

    /**
     * Prints the trace of ex, then walks the cause chain and prints each cause's full trace after
     * it, joining everything into one string.
     */
    private fun stackTraceToString(ex: Throwable): String {
        val sb = StringBuffer()
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        return sb.toString()
    }

    @JvmStatic
    fun deleteLog() {
        FileUtils.deleteFile(File(INTERNAL_LOG_DIR + LOG_FILE_NAME))
    }

    @JvmStatic
    fun encrypt(source: String, isAbortEncrypt: Boolean = false): String {
        var source = source
        if (TextUtils.isEmpty(source)) {
            return source
        }

        // 中断加密
        if (isAbortEncrypt) {
            return source
        }

        //日志加密
        try {
            // A missing asset or any failure while loading or encrypting is caught below, and a
            // null rsaEncrypt result is skipped; in both cases the plain source is returned.
            val inputStream: InputStream? = CommonConfig2.context?.resources?.assets?.open("rsa_public_key.pem")
            if (inputStream != null) {
                //读取公钥文件并生成公钥
                val publicKey = inputStream.use { CryptoUtils.loadPublicKey(it) }
                //对约定内容进行RSA非对称加密
                CryptoUtils.rsaEncrypt(source.toByteArray(Charsets.UTF_8), publicKey)?.let {
                    source = CryptoUtils.toBase64(it)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return source
    }

    @JvmStatic
    fun getLanguage(): String {
        // Returns the channel string as read, or an empty string when getChannelSafe gives null.
        return ChannelReader.getChannelSafe(CommonConfig2.context) ?: "".lowercase(Locale.US)
    }

    /**
     * 读取本地日志文件，先合并旧目录中的日志
     */
    @JvmStatic
    fun readLog(): String {
        migrateLegacyLog()
        return FileUtils.readFile(INTERNAL_LOG_DIR, LOG_FILE_NAME)
    }

    /**
     * 保存异常信息到日志文件
     */
    @JvmStatic
    fun saveLog(ex: Throwable) {
        val logContent = stackTraceToString(ex)
        FileUtils.appendFile(INTERNAL_LOG_DIR, LOG_FILE_NAME, logContent)
    }

    private fun migrateLegacyLog() {
        val legacyLogContent = FileUtils.readFile(EXTERNAL_LOG_DIR, LOG_FILE_NAME)
        if (TextUtils.isEmpty(legacyLogContent)) {
            return
        }
        // Appends before deleting, so the legacy text is already copied when the external file is
        // removed; the reverse order would lose it.
        FileUtils.appendFile(INTERNAL_LOG_DIR, LOG_FILE_NAME, legacyLogContent)
        FileUtils.deleteFile(File(EXTERNAL_LOG_DIR + LOG_FILE_NAME))
    }
}
