package selection

/**
 * The media selector's choose modes.
 */
object SelectionConfig {

    private const val MODE_IMAGE = 1

    /** Images only, the mode the photo picker uses. */
    @JvmStatic
    fun defaultConfig(): Int = MODE_IMAGE
}
