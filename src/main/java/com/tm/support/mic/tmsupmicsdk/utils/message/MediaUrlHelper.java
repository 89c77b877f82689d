/*
 * Builds display and playback URLs for a media message from its first multimedia descriptor. It
 * prefers a local file path when that file exists on disk, and otherwise asks SdkBootstrap to
 * build a remote URL from a file or resource id. Each getter returns null when the message lacks
 * usable meta or a descriptor.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;

import java.io.File;
import java.util.List;

/**
 * 媒体 URL 构建 Helper — 视频截图、媒体文件、播放 URL
 */
public class MediaUrlHelper {

    /**
     * 获取视频缩略图 URL
     */
    public static String getPreviewUrl(MessageInfo view) {
        // Precedence is an existing local file, then the video image id via buildResourceUrl, then
        // the file id via buildUrl; the result is null if all are absent or the descriptor list is
        // empty.
        String mediaImgUrl = null;
        if (view != null
                && view.getMsgMeta() != null
                && view.getMsgMeta().getCustomMeta() != null
                && view.getMsgMeta().getCustomMeta().getMultiMedias() != null
                && view.getMsgMeta().getCustomMeta().getMultiMedias().size() >= 1) {
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = view.getMsgMeta()
                    .getCustomMeta().getMultiMedias().get(0);

            // The local path is used only while the file still exists, so a deleted download falls
            // back to a remote URL.
            if (StringUtils2.isNotEmpty(view.getMediaUrl()) && new File(view.getMediaUrl()).exists()) {
                mediaImgUrl = view.getMediaUrl();
            } else {
                if (multiMediaDescriptor.getVideoInfo() != null &&
                        StringUtils2.isNotEmpty(multiMediaDescriptor.getVideoInfo().getVideoImgId())) {
                    mediaImgUrl = SdkBootstrap.buildResourceUrl(multiMediaDescriptor.getVideoInfo().getVideoImgId());
                } else if (StringUtils2.isNotEmpty(multiMediaDescriptor.getFileId())) {
                    mediaImgUrl = SdkBootstrap.buildUrl(multiMediaDescriptor.getFileId());
                }
            }
        }

        return mediaImgUrl;
    }

    /**
     * 获取完整媒体文件 URL
     */
    public static String getMediaFileUrl(MessageInfo view) {
        String mediaFileUrl = null;
        if (view != null
                && view.getMsgMeta() != null
                && view.getMsgMeta().getCustomMeta() != null
                && view.getMsgMeta().getCustomMeta().getMultiMedias() != null) {
            List<MessageMeta.MultiMediaDescriptor> multiMedias = view.getMsgMeta()
                    .getCustomMeta().getMultiMedias();
            // Never looks at the local path: the URL always comes from the first descriptor's file
            // id, and an empty built URL is returned as null.
            if (multiMedias.size() < 1) return null;
            String fileUrl = SdkBootstrap.buildUrl(multiMedias.get(0).getFileId());
            if (StringUtils2.isNotEmpty(fileUrl)) {
                mediaFileUrl = fileUrl;
            }
        }
        return mediaFileUrl;
    }

    /**
     * 获取播放器使用的媒体 URL
     * 优先级：本地文件 MediaUrl > 云端文件
     */
    public static String getPlayableMediaUrl(MessageInfo view) {
        String mediaUrl = null;
        // The local-file check is reached only when the message has a non-null descriptor list,
        // even though the path itself does not come from that list.
        if (view != null && view.getMsgMeta() != null
                && view.getMsgMeta().getCustomMeta() != null
                && view.getMsgMeta().getCustomMeta().getMultiMedias() != null) {

            if (StringUtils2.isNotEmpty(view.getMediaUrl()) && new File(view.getMediaUrl()).exists()) {
                mediaUrl = "file://" + view.getMediaUrl();
            } else {
                List<MessageMeta.MultiMediaDescriptor> multiMedias = view.getMsgMeta()
                        .getCustomMeta().getMultiMedias();
                if (multiMedias.size() >= 1) {
                    String fileUrl = SdkBootstrap.buildUrl(multiMedias.get(0).getFileId());
                    if (StringUtils2.isNotEmpty(fileUrl)) {
                        mediaUrl = fileUrl;
                    }
                }
            }
        }
        return mediaUrl;
    }

    /**
     * 去掉 URL 中最后一个 '&' 及之后的部分
     */
    public static String stripQueryParams(String url) {
        // Needs a non-null url. For "a?x=1&y=2&z=3" it returns "a?x=1&y=2"; a url with no '&'
        // comes back unchanged.
        if (url.contains("&")) {
            url = url.substring(0, url.lastIndexOf("&"));
        }
        return url;
    }
}
