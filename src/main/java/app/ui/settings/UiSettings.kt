package app.ui.settings

/**
 * Process-wide UI switch, on by default. ShareCourseWebViewActivity turns it off when it opens;
 * nothing in the tree reads it yet.
 */
object UiSettings {
    @JvmStatic
    var isEnabled: Boolean = true
}
