/*
 * Records each distinct event once in a bounded, insertion-ordered map and counts later repeats as
 * hits. tryRecord's result lets callers act only on first sightings.
 */
package com.britevik.suppliers.application

/**
 * 事件的去重/计数容器,以 "policy|signature" 作为 key。
 *
 * - [tryRecord] 返回 true 表示该事件首次出现;false 表示重复(累加次数)/被忽略/缓存已满。
 * - 缓存上限 [maxSize],满后只增 [overflowCount] 而不再写入。
 * - [ignoreKeys] 把指定 key 直接加入忽略集,已存在的 entry 顺手移除。
 * - 全部公共方法 synchronized。
 */
class EventThrottler(private val maxSize: Int = DEFAULT_MAX_SIZE) {

    companion object {
        const val DEFAULT_MAX_SIZE = 50
    }

    data class Entry(
        val key: String,
        val type: String,
        val policy: String,
        val at: String,
        val stack: String,
        var hits: Int = 1
    )

    /**
     * Insertion order makes snapshot list events in the order they were first seen.
     */
    private val entries = LinkedHashMap<String, Entry>()
    private val ignoredKeys = HashSet<String>()
    private var overflowCount = 0

    @Synchronized
    fun ignoreKeys(keys: Collection<String>) {
        // Keys must already have the policy|signature form that tryRecord builds.
        keys.forEach { k ->
            entries.remove(k)
            ignoredKeys.add(k)
        }
    }

    @Synchronized
    fun tryRecord(signature: String, type: String, policy: String, at: String, stack: String): Boolean {
        // Example: policy p and signature s give p|s. Checks run in the order ignored, existing,
        // then capacity, so repeats still count hits when the cache is full, and a full cache
        // never evicts.
        val key = "$policy|$signature"
        if (ignoredKeys.contains(key)) return false
        val existing = entries[key]
        if (existing != null) {
            existing.hits += 1
            return false
        }
        if (entries.size >= maxSize) {
            overflowCount++
            return false
        }
        entries[key] = Entry(
            key = key,
            type = type,
            policy = policy,
            at = at,
            stack = stack
        )
        return true
    }

    @Synchronized
    fun size(): Int = entries.size

    @Synchronized
    fun getOverflowCount(): Int = overflowCount

    @Synchronized
    fun isCacheEmpty(): Boolean = entries.isEmpty()

    /**
     * Returns copies, so later hit increments do not show in the returned list.
     */
    @Synchronized
    fun snapshot(): List<Entry> = entries.values.map { it.copy() }
}
