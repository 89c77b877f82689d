/*
 * Lifecycle of an upload item; the manager sets every state except Idle.
 */
package com.dorridex.ui.components.upload

enum class UploadState {
    Idle,
    Uploading,
    Success,
    Failed,
}
