/*
 * One checklist row; selections store its id, not its text.
 */
package com.dorridex.ui.components.checklist

/**
 * Strongly typed checklist data row.
 */
data class ChecklistItem(
    val id: String,
    val text: String,
    val enabled: Boolean = true,
    val showChevron: Boolean = false,
) {
    /**
     * Text doubles as id, so two rows with equal text share one id.
     */
    constructor(text: String) : this(text, text)
}
