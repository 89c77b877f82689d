package com.zennoza.library_camera

/**
 * Enum class representing the mode of the capture
 *
 */
enum class CaptureMode {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    ALL, IMAGE, VIDEO
}
