package cn.pelmelix.model

import android.app.Dialog

/**
 * Wraps one Dialog; equality and copy use only that field.
 */
data class DialogConfig(val dialog: Dialog)
