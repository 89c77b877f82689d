/*
 * State for a forward-to contact picker: the loaded contacts, the chosen ids in pick order, paging
 * flags and a lookup of every contact seen.
 */
package com.tm.support.mic.tmsupmicsdk.bean.forward

data class ForwardUiState(
    val contacts: List<ForwardContactModel> = emptyList(),
    val selectedIds: LinkedHashSet<String> = LinkedHashSet(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val knownById: Map<String, ForwardContactModel> = emptyMap(),
) {
    val doneEnabled: Boolean get() = selectedIds.isNotEmpty()

    /**
     * Ids that have no entry in knownById are dropped.
     */
    val selectedContacts: List<ForwardContactModel>
        get() = if (selectedIds.isEmpty()) emptyList()
        else selectedIds.mapNotNull { knownById[it] }
}
