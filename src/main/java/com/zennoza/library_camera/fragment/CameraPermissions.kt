/*
 * Declares private request codes, aspect ratios and directory names, plus the public PERMISSIONS
 * array holding the camera and microphone permissions.
 */
package com.zennoza.library_camera.fragment

import android.Manifest

private const val REQUEST_CODE_IMAGE = 10
private const val REQUEST_CODE_VIDEO = 11
private const val ASPECT_RATIO_4_3 = 4.0 / 3.0
private const val ASPECT_RATIO_16_9 = 16.0 / 9.0
private const val IMAGE_CAPTURE_DIR = "ImageCapture"
private const val VIDEO_RECORD_DIR = "VideoRecord"

val PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO
)
