/*
 * Pure functions over sets of item ids. toggleSelection applies one tap, and sanitizeSelection
 * cuts a set down to ids of existing items and, in single-select mode, to at most one id.
 */
package com.dorridex.ui.components.checklist

object ChecklistSelection {
    fun toggleSelection(
        current: Set<String>,
        tappedId: String,
        singleSelect: Boolean,
    ): Set<String> {
        return if (singleSelect) {
            // Tapping the selected item clears it, and any other tap replaces it; e.g. {a} tap b
            // gives {b}, and {a} tap a gives {}.
            if (current.contains(tappedId)) emptySet() else setOf(tappedId)
        } else {
            if (current.contains(tappedId)) current - tappedId else current + tappedId
        }
    }

    fun sanitizeSelection(
        selection: Set<String>,
        items: List<ChecklistItem>,
        singleSelect: Boolean,
    ): Set<String> {
        if (items.isEmpty() || selection.isEmpty()) {
            return emptySet()
        }
        val allowedIds = items.mapTo(HashSet(items.size), ChecklistItem::id)
        val filtered = selection.intersect(allowedIds)
        if (!singleSelect) {
            return filtered
        }
        if (filtered.isEmpty()) {
            return emptySet()
        }
        // Keeps the first match in item order, not set order: items a, b, c with selection {c, a,
        // x} gives {a}, while multi-select gives {c, a}.
        val firstSelectedId = items.firstOrNull { it.id in filtered }?.id ?: return emptySet()
        return setOf(firstSelectedId)
    }
}
