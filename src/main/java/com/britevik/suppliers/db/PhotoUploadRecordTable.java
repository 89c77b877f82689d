/*
 * Declares the photo_upload_record table of nine columns and the string codes used for its upload
 * and view status values.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

/**
 * 图片上传
 */
public class PhotoUploadRecordTable extends DBTable {
    /**
     * The status codes are Strings while uploadStatus and viewStatus are integer columns; SQLite's
     * integer affinity turns well-formed numeric text into a number on storage, so STATUS_UPLOADED
     * written to the column reads back as the integer 2.
     */
    public static final String TABLE_NAME = "photo_upload_record";

    //用户ID
    public static final String USER_ID = "userId";

    //名称
    public static final String NAME = "name";

    //本地路径
    public static final String PATH = "path";

    //上传的图片宽度
    public static final String WIDTH = "width";

    //上传的图片高度
    public static final String HEIGHT = "height";

    //上传状态
    public static final String UPLOAD_STATUS = "uploadStatus";

    //上传异常的code
    public static final String ERROR_CODE = "errorCode";

    //上传异常的Message
    public static final String ERROR_MESSAGE = "errorMessage";

    //查看状态，未读：1、已读：2
    public static final String VIEW_STATUS = "viewStatus";

    //上传状态，0：未上传
    public static final String STATUS_UNUPLOADED = "0";

    //上传状态，1：上传中
    public static final String STATUS_UPLOADING = "1";

    //上传状态，2：上传成功
    public static final String STATUS_UPLOADED = "2";

    //上传状态，3：上传失败
    public static final String STATUS_FAILED = "3";

    //查看状态，未读
    public static final String VIEW_STATUS_UNREAD = "1";

    //查看状态，已读
    public static final String VIEW_STATUS_READ = "2";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // Each entry pairs a column name with its SQLite type; width, height, the two status
        // columns and the error code are integer, the others TEXT.
        return new String[]{
                USER_ID + " TEXT",
                NAME + " TEXT",
                PATH + " TEXT",
                WIDTH + " integer",
                HEIGHT + " integer",
                UPLOAD_STATUS + " integer",
                ERROR_CODE + " integer",
                ERROR_MESSAGE + " TEXT",
                VIEW_STATUS + " integer"
        };
    }
}
