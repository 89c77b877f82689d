package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

/**
 * Stored state of one video upload: local file, server key, cloud upload id, token, progress and
 * result. All values are held as strings.
 */
public class VideoUploadRecordBase extends DBData {

    //本地视频path 1/1
    public String path;
    //userId
    public String userId;
    //状态非 100 为失败
    public String status;
    public String statusFlag;
    public String code;
    //初始化接口返回
    public String key;
    public String finish;
    public String qCloudUploadId;
    public String message;
    public String upload;
    //上传进度
    public String progress;
    //视频的名字 1/1
    public String title;
    //视频文件大小 1/1
    public String size;
    //文件名称 1/1
    public String fileName;
    //云上传 sdk 返回的 tag
    public String token;
    //视频上传方式 1/1
    public String uploadWay;
    //后台保存视频返回
    public String videoType;

    public String prodIds;
}
