package future.share

/**
 * Hears that the share panel was closed.
 */
interface OnDismissListener {
    fun onDismiss()
}
