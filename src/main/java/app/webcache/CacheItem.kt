/*
 * Holds one cached string with its last access time. byteSize re-encodes the value as UTF-8 on
 * every read, and touch() refreshes the timestamp.
 */
package app.webcache

/**
 * 缓存项数据结构
 * 存储缓存值和元数据信息
 */
data class CacheItem(
//存储缓存值的字符串内容
    val value: String,

    // 最后访问时间（毫秒时间戳）
    var lastAccessTime: Long = System.currentTimeMillis()
) {

    /**
     * 获取缓存值的字节大小
     * 使用UTF-8编码计算字节数
     */
    val byteSize: Int
        get() = value.toByteArray(Charsets.UTF_8).size

    /**
     * 更新最后访问时间
     */
    fun touch() {
        lastAccessTime = System.currentTimeMillis()
    }
}
