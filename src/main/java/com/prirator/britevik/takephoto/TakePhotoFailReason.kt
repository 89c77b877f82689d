package com.prirator.britevik.takephoto

/**
 * Why taking or picking a photo failed.
 */
enum class TakePhotoFailReason {
    SDCARD_NOT_FOUND,
    ACTIVITY_NOT_FOUND,
    FILE_NOT_FOUND,
    COMPRESS_FAILED
}
