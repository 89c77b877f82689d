package callback

/** Holds the one callback a route hands to its target, e.g. what to do after a login. */
object CallbackHolder {
    private var callback: (() -> Unit)? = null

    @JvmStatic
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    @JvmStatic
    fun getCallback(): (() -> Unit)? = callback
}
