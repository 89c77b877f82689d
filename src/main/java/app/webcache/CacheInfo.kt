package app.webcache

/**
 * 缓存信息结构体
 * 提供缓存使用情况的统计信息
 */
data class CacheInfo(
    val currentCount: Int,  // 当前缓存条目数量
    val currentMemory: Long,  // 当前内存使用量（字节）
    val maxMemory: Long,  // 最大内存容量（字节）
    val maxItemSize: Int  // 单个项目最大字节数
) {

    // 缓存使用率（百分比），每次访问时重新计算
    val usageRatio:Double
        get() = if (maxMemory > 0) (currentMemory.toDouble() / maxMemory) * 100 else 0.0

}
