package digest

import com.prirator.frame.common.util.Logger2
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Content hashes of local files, as lowercase hex. The upload sends the SHA-1 as the
 * x-cos-meta-sha1 header, so the whole file is read: call it off the main thread.
 */
object FileDigest {

    private const val BUFFER_SIZE = 64 * 1024

    /**
     * SHA-1 of the file at path, or null when the path is blank, the file is missing or reading
     * fails. Failures are logged under tag.
     */
    @JvmStatic
    fun computeFileSha1(path: String?, tag: String?): String? = computeFileDigest(path, "SHA-1", tag)

    @JvmStatic
    fun computeFileMd5(path: String?, tag: String?): String? = computeFileDigest(path, "MD5", tag)

    private fun computeFileDigest(path: String?, algorithm: String, tag: String?): String? {
        if (path.isNullOrBlank()) return null
        val file = File(path)
        if (!file.isFile) {
            Logger2.warn(tag, "digest: no file at $path")
            return null
        }
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            FileInputStream(file).use { input ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            Logger2.warn(tag, "digest of $path failed: ${e.message}")
            null
        }
    }
}
