/*
 * Derives URLs for the first media item attached to a message's custom metadata. Both methods look
 * only at index 0 of the multi-media list, and they return null when the message, its meta, its
 * custom meta or the list is missing, or when the list is empty.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import android.graphics.Point;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;

import java.io.File;

public class MessageMediaUtils {


    /**
     * Builds a resource URL from the first item's file id; a null item or a null file id gives
     * null.
     */
    public static String getFirstMediaFileId(MessageInfo msgInfo) {
        String mediaPath = null;
        if (msgInfo != null && msgInfo.getMsgMeta() != null
                && msgInfo.getMsgMeta().getCustomMeta() != null
                && msgInfo.getMsgMeta().getCustomMeta().getMultiMedias() != null
                && !msgInfo.getMsgMeta().getCustomMeta().getMultiMedias().isEmpty()) {
            MessageMeta.MultiMediaDescriptor multiMedia = msgInfo.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
            if (multiMedia != null && multiMedia.getFileId() != null) {
                mediaPath = SdkBootstrap.buildResourceUrl(multiMedia.getFileId());
            }
        }
        return mediaPath;
    }

    /**
     * 媒体消息(图片、视频)预览的地址
     *
     * @param msgInfo
     * @return
     */
    public static String getFirstMediaDisplayPath(MessageInfo msgInfo) {
        String mediaPath = null;
        if (msgInfo != null && msgInfo.getMsgMeta() != null
                && msgInfo.getMsgMeta().getCustomMeta() != null
                && msgInfo.getMsgMeta().getCustomMeta().getMultiMedias() != null
                && !msgInfo.getMsgMeta().getCustomMeta().getMultiMedias().isEmpty()) {
            MessageMeta.MultiMediaDescriptor multiMedia = msgInfo.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
            // A file that exists locally at the message's media URL is used in preference to a
            // server URL.
            if (StringUtils2.isNotEmpty(msgInfo.getMediaUrl()) && new File(msgInfo.getMediaUrl()).exists()) {
                mediaPath = msgInfo.getMediaUrl();
            } else {
                try {
                    // Otherwise ImageSizeUtils2 fits the first item's width and height, and the
                    // fitted size is put into the image URL. Any exception here, including one
                    // from a null first item, is printed and the result stays null.
                    Point fitSize = ImageSizeUtils2.getFitSize(multiMedia.getWidth(), multiMedia.getHeight());
                    mediaPath = SdkBootstrap.buildImageUrlWithSize(multiMedia.getFileId(), fitSize.x, fitSize.y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaPath;
    }

}
