/*
 * Defines the mediadownload table schema for DBTable, pairing each column-name constant in the
 * companion with a SQL type in toColumns.
 */
package com.britevik.suppliers.db

import com.prirator.britevik.business.db.DBTable

class MediaDownloadTable : DBTable() {
    override fun tableName(): String {
        return TABLE_NAME
    }

    override fun toColumns(): Array<String> {
        // Each entry is the column name, a space and its type, for example "progress TEXT". Only
        // downloadIndex is integer, so progress, duration, size and status are declared TEXT, and
        // numeric values written to them are kept as text.
        return arrayOf(
            COLUMN_USER_ID + " TEXT",
            COLUMN_COURSE_ID + " TEXT",
            COLUMN_COURSE_NAME + " TEXT",
            COLUMN_MEDIA_TYPE + " TEXT",
            COLUMN_VID + " TEXT",
            COLUMN_MEDIA_ID + " TEXT",
            COLUMN_QUALITY + " TEXT",
            COLUMN_PROGRESS + " TEXT",
            COLUMN_SAVE_PATH + " TEXT",
            COLUMN_TITLE + " TEXT",
            COLUMN_COVER_URL + " TEXT",
            COLUMN_DURATION + " TEXT",
            COLUMN_STATUS + " TEXT",
            COLUMN_SIZE + " TEXT",
            COLUMN_FORMAT + " TEXT",
            COLUMN_DOWNLOAD_INDEX + " integer",
            COLUMN_ENCRIPTED + " TEXT"
        )
    }

    /**
     * These names must stay in step with the definitions in toColumns, so that queries built from
     * them match the created columns.
     */
    companion object {
        const val TABLE_NAME: String = "mediadownload"
        const val COLUMN_USER_ID: String = "userId"
        const val COLUMN_COURSE_ID: String = "courseId"
        const val COLUMN_COURSE_NAME: String = "courseName"
        const val COLUMN_MEDIA_TYPE: String = "mediaType"
        const val COLUMN_VID: String = "vid"
        const val COLUMN_MEDIA_ID: String = "mediaId"
        const val COLUMN_QUALITY: String = "quality"
        const val COLUMN_PROGRESS: String = "progress"
        const val COLUMN_SAVE_PATH: String = "savePath"
        const val COLUMN_TITLE: String = "title"
        const val COLUMN_COVER_URL: String = "coverUrl"
        const val COLUMN_DURATION: String = "duration"
        const val COLUMN_STATUS: String = "status"
        const val COLUMN_SIZE: String = "size"
        const val COLUMN_FORMAT: String = "format"
        const val COLUMN_DOWNLOAD_INDEX: String = "downloadIndex"
        const val COLUMN_ENCRIPTED: String = "encripted"
    }
}
