/*
 * Describes one course media item and reads its string status codes as booleans; selected is local
 * UI state set outside the constructor.
 */
package com.britevik.suppliers.module.mediacourse

import java.io.Serializable

/**
 * One media (video or audio) of a course.
 */
data class MediaItem(
    var mediaId: String = "",
    var cloudMediaId: String = "",
    var title: String = "",
    var lockStatus: String = "",  // 1 待解锁，2 已解锁
    var audioFlag: String = "",   // 1 有音频
    var definitions: List<MediaDefinition> = ArrayList()
) : Serializable {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy.
     */
    var selected = false

    companion object {
        const val LOCKED = "1"
        const val UNLOCKED = "2"
    }

    fun isLocked() = lockStatus == LOCKED

    fun isUnlocked() = lockStatus == UNLOCKED

    fun hasAudio() = audioFlag == "1"
}
