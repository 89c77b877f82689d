/*
 * Holds mutable camera screen state: a lens-facing code defaulting to 1, and a hint flag.
 */
package camera.data

data class CameraStatusData(
    var lensFacing: Int = 1,
    var showHint: Boolean = true,
)
