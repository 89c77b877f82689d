package storage

import java.io.File

object FileCache {
    /** Creates the directory and its parents when missing; true when it exists afterwards. */
    @JvmStatic
    fun ensureDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()
}
