/*
 * Route outcome states, each with a display label and an opaque ARGB color int.
 */
package route

enum class RouteStatus(val displayName: String, val colorHex: Int) {
    PENDING("Pending", 0xFF999999.toInt()),
    SUCCESS("Success", 0xFF52C41A.toInt()),
    FAILED("Failed", 0xFFFF4D4F.toInt())
}
