package app.push2

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * External storage state and the copies that put a notification sound at its path.
 */
object FileResourceChecker {

    @JvmField
    val separator: String = File.separator

    @JvmStatic
    fun isStorageReady(): Boolean = canRead()

    @JvmStatic
    fun canRead(): Boolean = Environment.getExternalStorageState().let {
        it == Environment.MEDIA_MOUNTED || it == Environment.MEDIA_MOUNTED_READ_ONLY
    }

    @JvmStatic
    fun canWrite(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** Copies the raw resource to the file at path; false if that fails. */
    @JvmStatic
    fun saveResource(context: Context, resId: Int, path: String): Boolean = try {
        copy(context.resources.openRawResource(resId), File(path))
    } catch (e: Exception) {
        false
    }

    /** Copies the file at srcPath to dstPath; false if that fails. */
    @JvmStatic
    fun saveSoundFile(srcPath: String?, dstPath: String): Boolean = try {
        srcPath != null && copy(File(srcPath).inputStream(), File(dstPath))
    } catch (e: IOException) {
        false
    }

    private fun copy(input: InputStream, target: File): Boolean {
        target.parentFile?.mkdirs()
        input.use { src -> target.outputStream().use { src.copyTo(it) } }
        return true
    }
}
