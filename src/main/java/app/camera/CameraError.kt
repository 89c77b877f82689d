/*
 * Lists the four ways a camera request can fail: API error, missing permission, bad id or no
 * camera.
 */
package app.camera

enum class CameraError {
    API_ERROR,
    NO_CAMERA_PERMISSION,
    INVALID_CAMERA_ID,
    NO_CAMERA
}
