/*
 * Checked exception thrown when an app icon badge count cannot be applied.
 */
package app.badge

class BadgeException : Exception {

    constructor(message: String?) : super(message)

    constructor(message: String?, e: Exception?) : super(message, e)

}
