package cn.pelmelix.model

/**
 * Wraps one Dialog; equality and copy use only that field.
 */
data class DialogConfig(val dialog: Dialog)
