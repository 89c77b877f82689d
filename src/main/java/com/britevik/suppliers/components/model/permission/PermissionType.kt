package com.britevik.suppliers.components.model.permission

import android.Manifest

/**
 * The groups of permissions the app asks for, with the name shown for each and what it is used
 * for.
 */
enum class PermissionType(val permissionName: String, val function: String, val permissions: List<String>) {
    CAMERA("Camera", "take photos and videos and scan QR codes", listOf(Manifest.permission.CAMERA)),
    MICROPHONE("Microphone", "record voice messages and make calls", listOf(Manifest.permission.RECORD_AUDIO)),
    STORAGE("Photos and files", "choose and save pictures, videos and attachments", listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )),
    LOCATION("Location", "fill in your location", listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )),
    PHONE("Phone", "call a contact", listOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)),
    NOTIFICATION("Notifications", "tell you about new messages", listOf(Manifest.permission.POST_NOTIFICATIONS));

    companion object {
        /**
         * The groups the given permissions belong to, each once, in declaration order.
         */
        @JvmStatic
        fun getTypesByString(permissions: List<String>): List<PermissionType> {
            return values().filter { type -> type.permissions.any { it in permissions } }
        }
    }
}
