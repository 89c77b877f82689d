package app.webcache

/**
 * The web pages' in-memory key/value cache: each value is limited in size, and when the total
 * would pass the memory limit the least recently used entries are dropped.
 */
class FFileSizeUtils(
    private val maxMemory: Long = 5L * 1024 * 1024,
    private val maxItemSize: Int = 100_000
) {
    private val items = LinkedHashMap<String, CacheItem>()
    private var currentMemory = 0L

    @Synchronized
    fun set(key: String, value: String): CacheResult {
        val item = CacheItem(value)
        if (item.byteSize > maxItemSize) return CacheResult.TooLarge
        items.remove(key)?.let { currentMemory -= it.byteSize }
        while (items.isNotEmpty() && currentMemory + item.byteSize > maxMemory) {
            val oldest = items.entries.minByOrNull { it.value.lastAccessTime } ?: break
            items.remove(oldest.key)
            currentMemory -= oldest.value.byteSize
        }
        items[key] = item
        currentMemory += item.byteSize
        return CacheResult.Success
    }

    @Synchronized
    fun get(key: String): String? = items[key]?.also { it.touch() }?.value

    @Synchronized
    fun remove(key: String) {
        items.remove(key)?.let { currentMemory -= it.byteSize }
    }

    @Synchronized
    fun exists(key: String): Boolean = items.containsKey(key)

    @Synchronized
    fun getCacheInfo(): CacheInfo = CacheInfo(items.size, currentMemory, maxMemory, maxItemSize)
}
