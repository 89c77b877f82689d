/*
 * Defines the two sides of the photo-guide screen. View2 is the screen that shows the free-space
 * tip, the demo picture and the upload-status banners. Presenter fetches capacity and upload state
 * and decides which View2 methods to call. It also reads the host context and the picture view
 * through View2 to load the demo image.
 */
package com.britevik.suppliers.business.photo.guide

import android.content.Context
import android.widget.ImageView
import com.britevik.suppliers.business.upload.UploadTaskInfo

interface PhotoGuideContract {
    interface View2 {

        fun getPictureView(): ImageView

        fun getHostContext(): Context?

        /**
         * 展示工作台籍人素材库剩余空间，不足时提示（暂时定为低于50M）
         */
        fun showLeftSpaceTip(leftSize: Int)

        /**
         * 隐藏工作台素材库剩余空间提示
         */
        fun hideLeftSpaceTip()

        /**
         * 显示本次上传状态，成功  失败
         * 同步上传状态
         */
        fun showUploadSuccess()

        fun showUploadError()

        fun hideUploadStatus()

        fun showUploading()

        fun showNetworkError()

        fun hideLoading()

    }

    interface Presenter {

        /**
         * 加载工作台素材库剩余空间
         */
        fun loadMediaCapacity()

        /**
         * 开始异步检查当前上传状态
         * 可直接操作UI
         */
        fun checkUploadStatusAsync()

        /**
         * 处理当前上传状态
         */
        fun onUploadEvent(event: UploadTaskInfo)

        /**
         * 获取示例图URL
         */
        fun getDemoPicUrl(): String?

        /**
         * 清除上传列表的记录，跳转上传记录页面时
         */
        fun resetUploadRecords()
    }
}
