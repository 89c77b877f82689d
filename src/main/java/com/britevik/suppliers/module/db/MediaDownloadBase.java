/*
 * Download record for one course media item, persisted through DBData, with every value kept as a
 * string, including progress and status.
 */
package com.britevik.suppliers.module.db;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.prirator.britevik.business.db.DBData;

/**
 * module：课程下载Model
 */
public class MediaDownloadBase extends DBData{
    public String courseId, courseName;
    public String savePath;

    public String mediaId;//模块ID
    public String title;//标题
    public String size;//下载大小
    public String duration;//时长
    public String format;//格式
    public String coverUrl;//封面
    public String quality;//清晰度
    public String encripted;//是否加密
    public String vid;

    public String mediaType;
    public String downloadIndex;
    // 进度
    public String progress;
    // 状态
    public String status;

    public String userId;

    public boolean isDownloading(){
        // status holds an enum constant's name, so only the exact text of Status.Start counts as
        // downloading; a null status gives false.
        return AliyunDownloadMediaInfo.Status.Start.name().equals(status);
    }
}
