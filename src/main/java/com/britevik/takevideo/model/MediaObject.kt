/*
 * Keeps an ordered list of recorded media parts. The total duration is the sum of the part
 * durations, and setting a total adjusts only the last part. Parts can be sent through a Parcel,
 * and each part can delete the file at its path.
 */
package com.britevik.takevideo.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.filter.BeautyFilter
import java.io.File

class MediaObject(var mediaParts: MutableList<MediaPart> = arrayListOf<MediaPart>()) {

    /**
     * Null when the list is empty; otherwise the most recently added part.
     */
    val lastPart: MediaPart?
        get() {
            return if (mediaParts.size > 0) {
                mediaParts.get(mediaParts.size - 1)
            } else null
        }

    /**
     * With deleteFile true, the part's file is removed from disk as well as from the list.
     */
    fun removePart(part: MediaPart?, deleteFile: Boolean) {
        mediaParts.remove(part)
        if (part != null) {
            if (deleteFile) {
                part.deleteFile()
            }
            mediaParts.remove(part)
        }
    }

    /**
     * Sums every part, e.g. parts of 1000 and 2500 give 3500; an empty list gives 0.
     */
    var totalDuration: Long
        get() {
            var duration = 0L
            for (part in mediaParts) {
                duration += part.duration
            }
            return duration
        }
        set(duration) {
        if (mediaParts.size > 0) {
            if (mediaParts.size == 1) {
                mediaParts[mediaParts.size - 1].duration = duration
            } else {
                // The last part takes whatever the earlier parts leave of the total
                var allTime = 0L
                for (i in 0 until mediaParts.size - 1) {
                    allTime += mediaParts[i].duration
                }
                // E.g. parts of 1000, 2500 and x, with a total of 5000, leave 1500 for the last
                // part. Nothing is clamped, so a total below the earlier parts' sum gives the last
                // part a negative duration.
                mediaParts[mediaParts.size - 1].duration = duration - allTime
            }
        }
        }

    /**
     * Sets the last part's own duration directly rather than as a remainder of a total; does
     * nothing when there are no parts.
     */
    fun setLastPartDuration(duration: Long) {
        if (mediaParts.size > 0) {
            mediaParts[mediaParts.size - 1].duration = duration
        }
    }

    /**
     * Deletes the files on disk but leaves the parts in the list.
     */
    fun deleteAllFiles() {
        for (part in mediaParts) {
            part.deleteFile();
        }
    }

    class MediaPart() : Parcelable {
        var thumbnail: Thumbnail? = null
        var enabled: Boolean = true
        var type: BeautyFilter = BeautyFilter.NONE
        var path: String? = null
        var duration: Long = 0
        var saved = false

        /**
         * Fields must be read in the order writeToParcel writes them: path, duration, saved,
         * enabled, filter value. The thumbnail is never written, so a restored part has a null
         * thumbnail.
         */
        constructor(parcel: Parcel) : this() {
            path = parcel.readString()
            duration = parcel.readLong()
            // Booleans travel as bytes, where any nonzero byte means true.
            saved = parcel.readByte() != 0.toByte()
            enabled = parcel.readByte() != 0.toByte()
            type = BeautyFilter.fromValue(parcel.readInt())
        }

        /**
         * Does nothing when the path is null or the file is missing; the result of delete is
         * ignored.
         */
        fun deleteFile() {
            val filePath = path
            if (filePath != null) {
                val videoFile = File(filePath)
                if (videoFile.exists()) {
                    videoFile.delete()
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(path)
            parcel.writeLong(duration)
            parcel.writeByte(if (saved) 1 else 0)
            parcel.writeByte(if (enabled) 1 else 0)
            parcel.writeInt(type.value)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MediaPart> {
            override fun createFromParcel(parcel: Parcel): MediaPart {
                return MediaPart(parcel)
            }

            override fun newArray(size: Int): Array<MediaPart?> {
                return arrayOfNulls(size)
            }
        }

    }

    class Thumbnail {

        var bitmap: Bitmap? = null
        var width = 0
        var height = 0
    }

}
