/*
 * Database record for a picture attached to an order, together with its upload state. It is built
 * either empty or from a picked PhotoItem.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;
import com.britevik.suppliers.module.photo.PhotoItem;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

public class LoadPic extends DBData {

    /* userId */
    public String userId;
    /* 订单ID */
    public String orderId;
    /* 图片名称 */
    public String name;
    /* 图片路径 */
    public String path;
    /* 宽 */
    public String width;
    /* 高 */
    public String height;

    //0:初始化 1:上传 2:完成
    public String uploadStatus;
    public String errorCode;
    /* 错误信息 */
    public String errorMessage;
    public String photoId;

    public LoadPic() {
    }

    /**
     * Stamps the record with the current user key and the current time. Width and height become
     * decimal strings, so 1080 becomes "1080". uploadStatus, errorCode, errorMessage and photoId
     * stay null.
     */
    public LoadPic(PhotoItem photoItem, String orderId) {
        userId = LoginUserInfoManager.getInstance().getUserKey();
        this.orderId = orderId;
        time = DensityUtil.getCurrentTime();
        name = photoItem.getFileName();
        path = photoItem.getPath();
        width = Integer.toString(photoItem.getWidth());
        height = Integer.toString(photoItem.getHeight());
    }
}
