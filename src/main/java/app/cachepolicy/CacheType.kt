/*
 * Names three cache kinds, and getDefault returns HASH_MAP as the default.
 */
package app.cachepolicy

enum class CacheType {
    SPARSE_ARRAY,

    HASH_MAP,

    NO_CACHE;

    companion object {
        fun getDefault() = HASH_MAP
    }
}
