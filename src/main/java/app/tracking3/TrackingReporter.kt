/*
 * Contract for reporting a tracking event, or for turning the same fields into a nullable string.
 */
package app.tracking3

interface TrackingReporter {
    fun report(url: String?,timeStamp:String?, biz: String?, type: String?, name: String?, data: String?)
    fun resolve(url: String?,timeStamp:String?, biz: String?, type: String?, name: String?, data: String?): String?
}
