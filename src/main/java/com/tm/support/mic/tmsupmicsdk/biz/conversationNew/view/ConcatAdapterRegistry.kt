/*
 * Keeps a keyed set of RecyclerView adapters and mirrors them, sorted by priority then key, into
 * one ConcatAdapter created on first request. register, unregister and clear edit the map and then
 * rebuild, but rebuilding does nothing until getConcatAdapter has been called once; that call
 * creates the adapter and fills it from whatever was registered earlier.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * 按 priority、再按 key 排序，把注册的 adapter 拼接到同一个 ConcatAdapter 中
 */
class ConcatAdapterRegistry(
    private val config: ConcatAdapter.Config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
) {

    private data class RegisteredAdapter(
        val key: String,
        val priority: Int,
        val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    )

    /**
     * Orders ascending, so a lower priority number appears earlier in the concatenated list.
     */
    private class PriorityComparator : Comparator<RegisteredAdapter> {
        override fun compare(
            o1: RegisteredAdapter,
            o2: RegisteredAdapter
        ): Int = compareValues(o1.priority, o2.priority)

    }

    /**
     * Breaks priority ties by key, so two priority 1 entries keyed "b" and "a" come out as "a"
     * then "b", whatever order they were registered in.
     */
    private class PriorityThenKeyComparator(
        private val comparator: Comparator<RegisteredAdapter>
    ) : Comparator<RegisteredAdapter> {
        override fun compare(
            o1: RegisteredAdapter,
            o2: RegisteredAdapter
        ): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.key, o2.key)
            } else {
                result
            }
        }
    }

    // 维护数据源
    private val registry =
        LinkedHashMap<String, RegisteredAdapter>()

    private var concatAdapter: ConcatAdapter? = null

    /**
     *拼接adapter
     */
    fun getConcatAdapter(): ConcatAdapter {
        var local = concatAdapter
        // Creates the adapter only on the first call and fills it straight away from entries that
        // were registered before then.
        if (local == null) {
            local = ConcatAdapter(config)
            concatAdapter = local
            rebuildConcatAdapter()
        }
        return local
    }

    private fun collectAdapters(): List<RecyclerView.Adapter<out RecyclerView.ViewHolder>> {
        return registry.values
            .sortedWith(PriorityThenKeyComparator(PriorityComparator()))
            .map { it.adapter }
    }

    fun register(
        entry: AdapterEntry
    ) {
        // Reusing a key replaces the earlier adapter for that key.
        registry[entry.key] = RegisteredAdapter(entry.key, entry.priority, entry.adapter)
        // 重新整理
        rebuildConcatAdapter()
    }

    fun unregister(key: String) {
        registry.remove(key)
        // 重新整理
        rebuildConcatAdapter()
    }

    fun clear(){
        registry.clear()
        rebuildConcatAdapter()
    }

    private fun rebuildConcatAdapter() {
        val target = concatAdapter ?: return
        // Removes every current child and re-adds the full sorted list, so each change reattaches
        // all adapters rather than patching them in place.
        target.adapters.toList().forEach { target.removeAdapter(it) }
        collectAdapters().forEach { target.addAdapter(it) }
    }

    companion object {
        const val DEFAULT_CAPACITY = 30
    }

    /**
     *key:相应adapter的key
     * priority对应adapter在concatAdapter中的顺序
     */
    data class AdapterEntry(val key: String, val priority: Int, val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>)
}
