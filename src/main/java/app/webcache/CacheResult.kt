package app.webcache

/**
 * 缓存操作结果密封类
 * 使用密封类确保错误类型的类型安全和完整性
 */
sealed class CacheResult {

    /**
     * 操作成功
     */
    object Success : CacheResult()

    /**
     * 缓存项过大
     * 当单个缓存项超过最大限制时返回
     */
    object TooLarge : CacheResult()

    /**
     * 操作失败
     * 包含详细的错误信息和错误类型
     */
    data class Failure(
        val errorType: String,
        val errorMessage: String,
        val cause: Throwable? = null
    ) : CacheResult() {

        // 以 ERROR 作为输出前缀
        override fun toString(): String =
            "ERROR(errorType=$errorType, errorMessage=$errorMessage, cause=$cause)"
    }
}
