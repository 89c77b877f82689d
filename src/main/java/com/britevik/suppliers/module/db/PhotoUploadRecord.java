/*
 * Database record that tracks one photo upload, its progress, its error details and whether it is
 * shown.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;
import com.britevik.suppliers.module.photo.PhotoItem;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

public class PhotoUploadRecord extends DBData {

    public String userId;
    public String name;
    public String path;
    public String width;
    public String height;

    public String uploadStatus;  //0:初始化 1:上传 2:完成
    public String viewStatus;  //0:展示 1:不展示
    public String progress;
    public String errorCode;
    public String errorMessage;

    public PhotoUploadRecord() {
    }

    /**
     * Builds a record from a PhotoItem for the logged-in user key at the current time. It starts
     * at upload status "0" and view status "1"; progress and the error fields stay null.
     */
    public PhotoUploadRecord(PhotoItem photoItem) {
        userId = LoginUserInfoManager.getInstance().getUserKey();
        time = DensityUtil.getCurrentTime();
        name = photoItem.getFileName();
        path = photoItem.getPath();
        width = Integer.toString(photoItem.getWidth());
        height = Integer.toString(photoItem.getHeight());
        uploadStatus = "0";
        viewStatus = "1";
    }
}
