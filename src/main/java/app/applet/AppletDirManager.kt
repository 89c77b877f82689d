package app.applet

import java.io.File

object AppletDirManager {

    const val APPLET_ROOT_NAME = "FMF_APPLET"
    const val APPLET_DIR_NAME = "applet"
    /**
     * This is an empty file written into a migrated applet directory, and its presence makes
     * needsMigration return false.
     */
    const val MIGRATED_MARKER_NAME = ".migrated_v2"
    const val INDEX_FILE_NAME = "index.html"

    /**
     * 小应用需要保留的目录名称列表
     */
    val PRESERVED_NAMES = arrayListOf("store")

    /**
     * 将 appletDir 内容替换为 tempDir 的内容（逐文件复制），最终删除 tempDir
     *
     * @param appletDir 目标目录（原地更新）
     * @param tempDir 源目录（新版本内容）
     * @return 是否替换成功
     */
    private fun replaceAppletDir(appletDir: File, tempDir: File): Boolean {
        return try {
            // 清空 appletDir 中所有内容（不删除目录本身）
            appletDir.listFiles()?.forEach { it.deleteRecursively() }
            // 复制 tempDir 全部内容到 appletDir
            tempDir.listFiles()?.forEach { item ->
                item.copyRecursively(File(appletDir, item.name), overwrite = true)
            }
            tempDir.deleteRecursively()
            true
        } catch (e: Exception) {
            tempDir.deleteRecursively()
            false
        }
    }

    fun toHttpUrl(url: String): String {
        return url.replace("https://", "http://")
    }

    /**
     * 在目录中查找 index.html，支持任意嵌套深度
     */
    fun findIndexFile(dir: File): File? {
        val allFiles = mutableListOf<File>()
        collectFiles(dir, allFiles)
        // collectFiles walks depth first in listFiles order, so when several index.html files
        // exist, which one is returned depends on that order and not on how deeply each is nested.
        return allFiles.firstOrNull { it.name == INDEX_FILE_NAME }
    }

    /**
     * Appends every regular file under file to fileList and recurses into subdirectories, but
     * never adds the directories themselves.
     */
    fun collectFiles(file: File, fileList: MutableList<File>) {
        file.listFiles().forEach { item ->
            if (item.isDirectory) {
                collectFiles(item, fileList)
            }
            if (item.isFile) {
                fileList.add(item)
            }
        }
    }

    /**
     * 将小应用迁移为标准结构（复制到临时目录 → 验证 → 标记 → 重命名）
     */
    fun migrateApplet(appletDir: File): Boolean {
        var newDir: File? = null
        return try {
            val indexFile = findIndexFile(appletDir) ?: return false
            val indexParent = indexFile.parentFile ?: return false

            // 如果 index.html 已经在顶层，直接写标记
            if (indexParent.absolutePath == appletDir.absolutePath) {
                File(appletDir, MIGRATED_MARKER_NAME).createNewFile()
                return true
            }

            // 复制到临时目录
            newDir = File(appletDir.parentFile, ".new_${appletDir.name}_${System.currentTimeMillis()}")
            // Only the contents of the folder holding index.html are kept, plus any preserved
            // folders found beside it or its parents up to appletDir; anything else is dropped.
            indexParent.listFiles()?.forEach { file ->
                file.copyRecursively(File(newDir, file.name), overwrite = true)
            }
            // Example: index.html is in appletDir/x/y, and store folders exist in appletDir/x and
            // appletDir. The loop visits x first and copies x/store. At appletDir, store already
            // exists in newDir and is skipped, so the preserved folder nearest to index.html wins.
            var ancestor = indexParent.parentFile
            while (ancestor != null) {
                for (name in PRESERVED_NAMES) {
                    val preserved = File(ancestor, name)
                    if (preserved.exists() && !File(newDir, name).exists()) {
                        preserved.copyRecursively(File(newDir, name), overwrite = true)
                    }
                }
                if (ancestor.absolutePath == appletDir.absolutePath) break
                ancestor = ancestor.parentFile
            }

            // 验证：新目录中必须有 index.html
            if (!File(newDir, INDEX_FILE_NAME).exists()) {
                newDir.deleteRecursively()
                return false
            }

            // 写标记
            File(newDir, MIGRATED_MARKER_NAME).createNewFile()

            // 原子替换：rename 方式优先（快），失败降级为逐文件复制覆盖原目录
            val oldDir = File(appletDir.parentFile, ".old_${appletDir.name}_${System.currentTimeMillis()}")
            // The swap uses two renames: appletDir moves aside to oldDir, then newDir takes its
            // name. If the second rename fails, oldDir is renamed back, and the code falls through
            // to replaceAppletDir, as it also does when the first rename fails.
            if (appletDir.renameTo(oldDir)) {
                if (newDir.renameTo(appletDir)) {
                    oldDir.deleteRecursively()
                    return true
                }
                // rename 失败，还原旧目录
                oldDir.renameTo(appletDir)
            }

            replaceAppletDir(appletDir, newDir)
        } catch (e: Exception) {
            newDir?.deleteRecursively()
            false
        }
    }

    /**
     * Returns true only for an existing directory that has no marker and no top-level index.html
     * but has an index.html deeper down.
     */
    fun needsMigration(appletDir: File): Boolean {
        if (!appletDir.exists() || !appletDir.isDirectory) return false
        if (File(appletDir, MIGRATED_MARKER_NAME).exists()) return false
        if (File(appletDir, INDEX_FILE_NAME).exists()) return false
        return findIndexFile(appletDir) != null
    }

    fun toFileUrl(path: String): String {
        return if (path.startsWith("/")) {
            "file://$path"
        } else {
            "file:///$path"
        }
    }
}
