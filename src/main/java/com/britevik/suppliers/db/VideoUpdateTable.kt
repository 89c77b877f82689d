/*
 * Defines the videoupdate table schema for DBTable, with eighteen columns that mix TEXT and
 * integer types. Its companion holds the column names plus shared value constants.
 */
package com.britevik.suppliers.db

import com.prirator.britevik.business.db.DBTable

class VideoUpdateTable : DBTable() {
    override fun tableName(): String {
        return TABLE_NAME
    }

    override fun toColumns(): Array<String> {
        // The numeric fields size, upload, finish, progress, uploadWay, status and statusFlag are
        // declared integer; everything else, including code, is TEXT.
        return arrayOf(
            COLUMN_USER_ID + " TEXT",
            COLUMN_FILE_NAME + " TEXT",
            COLUMN_PATH + " TEXT",
            COLUMN_VIDEO_TYPE + " TEXT",
            COLUMN_KEY + " TEXT",
            COLUMN_TITLE + " TEXT",
            COLUMN_SIZE + " integer",
            COLUMN_PROD_IDS + " TEXT",
            COLUMN_UPLOAD + " integer",
            COLUMN_TOKEN + " TEXT",
            COLUMN_FINISH + " integer",
            COLUMN_PROGRESS + " integer",
            COLUMN_CODE + " TEXT",
            COLUMN_MESSAGE + " TEXT",
            COLUMN_UPLOAD_WAY + " integer",
            COLUMN_STATUS + " integer",
            COLUMN_STATUS_FLAG + " integer",
            COLUMN_Q_CLOUD_UPLOAD_ID + " TEXT"
        )
    }

    companion object {
        const val TABLE_NAME: String = "videoupdate"
        const val COLUMN_USER_ID: String = "userId"
        const val COLUMN_FILE_NAME: String = "fileName"
        const val COLUMN_PATH: String = "path"
        const val COLUMN_VIDEO_TYPE: String = "videoType"
        const val COLUMN_KEY: String = "key"
        const val COLUMN_TITLE: String = "title"
        const val COLUMN_SIZE: String = "size"
        const val COLUMN_PROD_IDS: String = "prodIds"
        const val COLUMN_UPLOAD: String = "upload"
        const val COLUMN_TOKEN: String = "token"
        const val COLUMN_FINISH: String = "finish"
        const val COLUMN_PROGRESS: String = "progress"
        const val COLUMN_CODE: String = "code"
        const val COLUMN_MESSAGE: String = "message"
        const val COLUMN_UPLOAD_WAY: String = "uploadWay"
        const val COLUMN_STATUS: String = "status"
        const val COLUMN_STATUS_FLAG: String = "statusFlag"
        const val COLUMN_Q_CLOUD_UPLOAD_ID: String = "qCloudUploadId"

        /**
         * ENABLED is the String "1" while the state and upload-way values are Ints, so comparing
         * it with an Int read from an integer column needs one side converted.
         */
        const val ENABLED: String = "1"
        /**
         * The four STATE values run from 0 to 3 and the two UPLOAD_WAY values are 0 and 1. They
         * are plain Int constants, so nothing in the table definition limits an integer column to
         * these values.
         */
        const val STATE_IDLE: Int = 0
        const val STATE_READY: Int = 1
        const val STATE_PAUSED: Int = 2
        const val STATE_FAILED: Int = 3
        const val UPLOAD_WAY_DEFAULT: Int = 0
        const val UPLOAD_WAY_ALT: Int = 1
    }
}
