package app.optional

import java.util.Optional

/**
 * 将 Optional 转换为 Sequence 用于序列操作
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.of("Hello")
 * val sequence = optional.asSequence()
 * val result = sequence.map { it.uppercase() }.toList() // ["HELLO"]
 * ```
 *
 * @param T 值类型
 * @return 包含 0 或 1 个元素的 Sequence
 */
@SinceKotlin("1.8")
fun <T> Optional<out T>.asSequence(): Sequence<T> {
    // Checking isPresent first keeps get() from throwing NoSuchElementException on an empty
    // Optional.
    return if (isPresent) {
        sequenceOf(get())
    } else {
        emptySequence()
    }
}

/**
 * 获取值或默认值
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.empty<String>()
 * val result = optional.getOrDefault("default") // "default"
 * ```
 *
 * @param T 值类型
 * @param defaultValue 默认值
 * @return 如果 Optional 非空返回实际值，否则返回默认值
 */
@SinceKotlin("1.8")
fun <T> Optional<out T>.getOrDefault(defaultValue: T): T {
    // The caller computes defaultValue even when a value is present; getOrElse defers that work.
    return if (isPresent) {
        get()
    } else {
        defaultValue
    }
}

/**
 * 获取值或计算默认值
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.empty<String>()
 * val result = optional.getOrElse { "computed" } // "computed"
 * ```
 *
 * @param T 值类型
 * @param defaultValue 默认值提供函数
 * @return 如果 Optional 非空返回实际值，否则调用 defaultValue 获取默认值
 */
@SinceKotlin("1.8")
fun <T> Optional<out T>.getOrElse(defaultValue: () -> T): T {
    return if (isPresent) {
        get()
    } else {
        // Invoked only when empty, so a costly or side-effecting default runs at most once per
        // call.
        defaultValue()
    }
}

/**
 * 将 Optional 转换为可空类型
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.empty<String>()
 * val result: String? = optional.getOrNull() // null
 * ```
 *
 * @param T 值类型
 * @return 值或 null
 */
@SinceKotlin("1.8")
fun <T> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * 将 Optional 的值添加到集合
 *
 * 如果 Optional 非空，将其值添加到目标集合
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.of("item")
 * val list = mutableListOf<String>()
 * optional.toCollection(list) // list 包含 ["item"]
 * ```
 *
 * @param T 值类型
 * @param C 集合类型
 * @param destination 目标集合
 * @return 目标集合（包含可能的添加元素）
 */
@SinceKotlin("1.8")
fun <T, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    if (isPresent) {
        // An empty Optional adds nothing; the same destination instance is returned either way, so
        // calls can chain.
        destination.add(get())
    }
    return destination
}

/**
 * 将 Optional 转换为列表
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.of("Hello")
 * val list = optional.toList() // ["Hello"]
 *
 * val empty = Optional.empty<String>()
 * val emptyList = empty.toList() // []
 * ```
 *
 * @param T 值类型
 * @return 包含 0 或 1 个元素的列表
 */
@SinceKotlin("1.8")
fun <T> Optional<out T>.toList(): List<T> {
    return if (isPresent) listOf(get()) else emptyList()
}

/**
 * 将 Optional 转换为集合
 *
 * 使用示例:
 * ```kotlin
 * val optional = Optional.of("item")
 * val set = optional.toSet() // {"item"}
 * ```
 *
 * @param T 值类型
 * @return 包含 0 或 1 个元素的集合
 */
@SinceKotlin("1.8")
fun <T> Optional<out T>.toSet(): Set<T> {
    // The result holds at most one element, since an Optional holds at most one value.
    return if (isPresent) setOf(get()) else emptySet()
}
