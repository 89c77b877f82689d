/*
 * Extracts zip archives either from a stream or from a file path, where the file variant also
 * reports progress by byte count. The two ...ToDir functions extract into a hidden timestamped
 * sibling directory first. They then search it breadth-first for a folder containing index.html
 * and swap that folder into the target with replaceDir. Failures are returned as
 * UnzipResult.Failure rather than thrown, and the temp directory is deleted on every return path
 * of those two functions.
 */
package unzip

import android.net.Uri
import com.prirator.frame.common.util.Logger2
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/**
 * Class description: 解压工具类
 */


private fun copyTree(sourceDir: File, targetDir: File) {
    // listFiles returns null when sourceDir is not a readable directory, and in that case nothing
    // is copied. Existing files with the same name are overwritten.
    sourceDir.listFiles()?.forEach { child ->
        val target = File(targetDir, child.name)
        if (child.isDirectory) {
            child.copyRecursively(target, overwrite = true)
        } else {
            child.copyTo(target, overwrite = true)
        }
    }
}

/**
 * Deletes the old target first so files from earlier content do not survive next to the new files.
 * Any I/O exception becomes a Failure instead of propagating.
 */
private fun copyDirectory(sourceDir: File, targetDir: File): UnzipResult {
    return try {
        if (targetDir.exists()) {
            targetDir.deleteRecursively()
        }
        targetDir.mkdirs()
        copyTree(sourceDir, targetDir)
        UnzipResult.Success(Uri.parse(targetDir.absolutePath))
    } catch (e: Exception) {
        UnzipResult.Failure(e)
    }
}

/**
 * Breadth-first search, so the shallowest index.html wins: for example, temp/index.html is chosen
 * over temp/site/index.html. Among sibling folders at the same depth, the order is whatever
 * listFiles returns.
 */
private fun findIndexDir(rootDir: File): File? {
    if (File(rootDir, "index.html").exists()) {
        return rootDir
    }
    val queue = ArrayDeque<File>()
    queue.addAll(rootDir.listFiles()?.filter { it.isDirectory }.orEmpty())
    while (queue.isNotEmpty()) {
        val current = queue.removeFirst()
        if (File(current, "index.html").exists()) {
            return current
        }
        queue.addAll(current.listFiles()?.filter { it.isDirectory }.orEmpty())
    }
    return null
}

/**
 * 获取一个zip未压缩前的文件真实大小
 */
fun getUncompressedSize(filePath: String): Long {
    // Sums the sizes recorded for each entry. On an IOException it logs the error and returns the
    // total reached so far, which is 0 if the archive could not be opened.
    var fileLength = 0L
    try {
        //从文件中读取zip文件流
        ZipFile(filePath).use { `in` ->
            //获取zip文件内容
            val entries = `in`.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                fileLength += entry?.size ?: 0L
            }
        }
    } catch (e: IOException) {
        Logger2.debug("compressUtil", "getZipTrueSize error ==========> " + e)
    }
    return fileLength
}

/**
 * A rename is tried first because it is a cheap move. The copy path covers cases where renameTo
 * returns false.
 */
private fun replaceDir(sourceDir: File, targetDir: File): UnzipResult {
    if (!targetDir.exists()) {
        targetDir.parentFile?.mkdirs()
        return if (sourceDir.renameTo(targetDir)) {
            UnzipResult.Success(Uri.parse(targetDir.absolutePath))
        } else {
            copyDirectory(sourceDir, targetDir)
        }
    }

    val parent = targetDir.parentFile
    // The timestamp keeps the backup name from colliding with a backup left by an earlier run.
    val backup = File(parent, ".old_${targetDir.name}_${System.currentTimeMillis()}")
    // The old content is deleted only after the new directory has taken its place.
    if (targetDir.renameTo(backup)) {
        if (sourceDir.renameTo(targetDir)) {
            backup.deleteRecursively()
            return UnzipResult.Success(Uri.parse(targetDir.absolutePath))
        }
        // Puts the old directory back before falling back to delete-and-copy.
        backup.renameTo(targetDir)
    }

    return copyDirectory(sourceDir, targetDir)
}

fun unzipStream(inputStream: InputStream?, outputPath: String): UnzipResult {
    return try {
        ZipInputStream(inputStream).use { zipInput ->
            var entry = zipInput.nextEntry
            while (entry != null) {
                val entryName = entry.name
                if (entry.isDirectory) {
                    // Directory entry names end in a separator, and this drops that last character
                    // before creating the folder.
                    val entryStr = entryName.substring(0, entryName.length - 1)
                    val dir = File(outputPath + File.separator + entryStr)
                    if (!dir.exists()) dir.mkdirs()
                } else {
                    val outputFile = File(outputPath + File.separator + entryName)
                    // Reject entries that would be written outside the output directory
                    if (!outputFile.canonicalPath.startsWith(File(outputPath).canonicalPath + File.separator)) {
                        throw SecurityException("Illegal zip entry: $entryName")
                    }
                    if (!File(outputFile.parent).exists()) File(outputFile.parent).mkdirs()
                    BufferedOutputStream(FileOutputStream(outputFile), 4096).use { bos ->
                        val buffer = ByteArray(4096)
                        var count: Int
                        // Within the current entry, read returns -1 at that entry's end, not at
                        // the end of the archive.
                        while (zipInput.read(buffer, 0, buffer.size).also { count = it } != -1) {
                            bos.write(buffer, 0, count)
                        }
                        bos.flush()
                    }
                }
                entry = zipInput.nextEntry
            }
        }
        UnzipResult.Success(Uri.parse(outputPath))
    } catch (e: Exception) {
        UnzipResult.Failure(e)
    }
}

fun unzipWithProgress(
    inputPath: String,
    outputPath: String,
    unZipStatue: (UnzipResult) -> Unit = {},
): UnzipResult {
    return try {
        // Used as the progress denominator. When it is 0, no Progress callbacks are sent, which
        // avoids a division by zero.
        val length = getUncompressedSize(inputPath)
        var currentLength = 0L
        ZipInputStream(BufferedInputStream(FileInputStream(inputPath))).use { zipInput ->
            var entry = zipInput.nextEntry
            while (entry != null) {
                val entryName = entry.name
                if (entry.isDirectory) {
                    val entryStr = entryName.substring(0, entryName.length - 1)
                    val dir = File(outputPath + File.separator + entryStr)
                    if (!dir.exists()) dir.mkdirs()
                } else {
                    val outputFile = File(outputPath + File.separator + entryName)
                    // Reject entries that would be written outside the output directory
                    if (!outputFile.canonicalPath.startsWith(File(outputPath).canonicalPath + File.separator)) {
                        throw SecurityException("Illegal zip entry: $entryName")
                    }
                    if (!File(outputFile.parent).exists()) File(outputFile.parent).mkdirs()
                    BufferedOutputStream(FileOutputStream(outputFile), 4096).use { bos ->
                        val buffer = ByteArray(4096)
                        var count: Int
                        while (zipInput.read(buffer, 0, buffer.size).also { count = it } != -1) {
                            currentLength += count
                            if (length > 0) {
                                // Called once per buffer read, on the calling thread. For example,
                                // with length 10000, the first 4096-byte read reports process
                                // 0.4096.
                                unZipStatue(UnzipResult.Progress(currentLength, length, currentLength.toFloat() / length))
                            }
                            bos.write(buffer, 0, count)
                        }
                        bos.flush()
                    }
                }
                entry = zipInput.nextEntry
            }
        }
        UnzipResult.Success(Uri.parse(outputPath))
    } catch (e: Exception) {
        UnzipResult.Failure(e)
    }
}

fun unzipStreamToDir(inputStream: InputStream?, outputPath: String): UnzipResult {
    val targetDir = File(outputPath)
    // Placing the temp directory next to the target keeps the later rename on the same parent
    // directory.
    val tempDir = File(targetDir.parentFile, ".temp_${System.currentTimeMillis()}")
    try {
        val tempResult = unzipStream(inputStream, tempDir.absolutePath)
        if (tempResult is UnzipResult.Failure) {
            tempDir.deleteRecursively()
            return tempResult
        }
        // The return inside run exits unzipStreamToDir itself, after the temp directory has been
        // removed.
        val tempRoot = findIndexDir(tempDir) ?: run {
            tempDir.deleteRecursively()
            return UnzipResult.Failure(Exception("index.html not found"))
        }
        val replaceResult = replaceDir(tempRoot, targetDir)
        // tempRoot may be a subfolder of tempDir, so wrapper folders left behind after the move
        // are cleared here.
        tempDir.deleteRecursively()
        return replaceResult
    } catch (e: Exception) {
        tempDir.deleteRecursively()
        return UnzipResult.Failure(e)
    }
}

fun unzipFileToDir(
    inputPath: String,
    outputPath: String,
    unZipStatus: (UnzipResult) -> Unit = {},
): UnzipResult {
    val targetDir = File(outputPath)
    val tempDir = File(targetDir.parentFile, ".temp_${System.currentTimeMillis()}")
    try {
        // The caller's callback receives the Progress updates made during extraction into the temp
        // directory.
        val tempResult = unzipWithProgress(inputPath, tempDir.absolutePath, unZipStatus)
        if (tempResult is UnzipResult.Failure) {
            tempDir.deleteRecursively()
            return tempResult
        }
        // Same flow as unzipStreamToDir: locate index.html, swap it into place, then remove the
        // temp directory.
        val tempRoot = findIndexDir(tempDir) ?: run {
            tempDir.deleteRecursively()
            return UnzipResult.Failure(Exception("index.html not found"))
        }
        val replaceResult = replaceDir(tempRoot, targetDir)
        tempDir.deleteRecursively()
        return replaceResult
    } catch (e: Exception) {
        tempDir.deleteRecursively()
        return UnzipResult.Failure(e)
    }
}
