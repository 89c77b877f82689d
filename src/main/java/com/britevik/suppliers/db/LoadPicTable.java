/*
 * Declares the load_pic table, ten columns holding a user, an order and photo id, a local path,
 * the image size, and the upload status with any error.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

/**
 * 图片上传
 */

public class LoadPicTable extends DBTable {

    public static final String TABLE_NAME = "load_pic";
    //用户ID
    public static final String USER_ID = "userId";
    //	订单编号
    public static final String ORDER_ID = "orderId";
    public static final String PHOTO_ID = "photoId";
    //	名称
    public static final String NAME = "name";
    //	本地路径
    public static final String PATH = "path";
    //	上传的图片宽度
    public static final String WIDTH = "width";
    //	上传的图片高度
    public static final String HEIGHT = "height";
    //	上传状态
    public static final String UPLOAD_STATUS = "uploadStatus";
    //	上传异常的code
    public static final String ERROR_CODE = "errorCode";
    //	上传异常的Message
    public static final String ERROR_MESSAGE = "errorMessage";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // Shares most column names with photo_upload_record but adds orderId and photoId and has
        // no viewStatus; width, height, upload status and error code are integer columns, the rest
        // TEXT.
        return new String[]{
                USER_ID + " TEXT",
                ORDER_ID + " TEXT",
                PHOTO_ID + " TEXT",
                NAME + " TEXT",
                PATH + " TEXT",
                WIDTH + " integer",
                HEIGHT + " integer",
                UPLOAD_STATUS + " integer",
                ERROR_CODE + " integer",
                ERROR_MESSAGE + " TEXT"
        };
    }
}
