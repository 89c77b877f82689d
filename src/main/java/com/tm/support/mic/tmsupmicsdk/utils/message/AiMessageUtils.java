/*
 * Reads the AI and FAQ parts of a message's server metadata and turns them into ImageMessageBean
 * objects for showing an image or a video. The three getters each return one server-meta
 * sub-object or null, and the two build methods return null when their sub-object is missing, so
 * callers must check for null before showing media. The getters and builders dereference
 * info.getMsgMeta() directly and need a message that has metadata, while isAiResponse accepts a
 * message without it.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;

import json.JsonUtils;

public class AiMessageUtils {

    /**
     * Returns null both when there is no server meta and when the server meta has no catalog.
     */
    public static MessageMeta.Catalog getCatalog(MessageInfo info) {
        MessageMeta.ServerMeta serverMeta = info.getMsgMeta().getServerMeta();
        return serverMeta != null && serverMeta.getCatalog() != null ? serverMeta.getCatalog() : null;
    }

    public static MessageMeta.AiImage getAiImage(MessageInfo info) {
        MessageMeta.ServerMeta serverMeta = info.getMsgMeta().getServerMeta();
        return serverMeta != null && serverMeta.getAiImage() != null ? serverMeta.getAiImage() : null;
    }

    public static MessageMeta.FaqVideoInfo getFaqVideoInfo(MessageInfo info) {
        MessageMeta.ServerMeta serverMeta = info.getMsgMeta().getServerMeta();
        return serverMeta != null && serverMeta.getFaqVideoInfo() != null ? serverMeta.getFaqVideoInfo() : null;
    }

    public static boolean isLoadingMessage(MessageInfo info) {
        return info.getMsgType() == MTMessageType.MESSAGE_LOADING;
    }

    /**
     * Only the nine listed types can count as an AI response, and for those the server meta must
     * carry the string flag "1". A TEXT message with flag "1" gives true, the same message with no
     * flag gives false, and a type outside the list gives false whatever its flag.
     */
    public static boolean isAiResponse(MessageInfo info) {
        if (info.getMsgType() != MTMessageType.TEXT
                && info.getMsgType() != MTMessageType.IMAGE_MESSAGE
                && info.getMsgType() != MTMessageType.VIDEO_MESSAGE
                && info.getMsgType() != MTMessageType.CATALOG_MESSAGE
                && info.getMsgType() != MTMessageType.EXTEND_PRODUCT_MESSAGE
                && info.getMsgType() != MTMessageType.EXTEND_ORDER_MESSAGE
                && info.getMsgType() != MTMessageType.FAQ_ANSWER_TEXT
                && info.getMsgType() != MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE
                && info.getMsgType() != MTMessageType.MESSAGE_LOADING) {
            return false;
        }
        MessageMeta msgMeta = info.getMsgMeta();
        // Putting the literal first in the comparison keeps a null flag from throwing.
        return msgMeta != null
                && msgMeta.getServerMeta() != null
                && "1".equals(msgMeta.getServerMeta().getAiResponseFlag());
    }

    /**
     * Fills an image bean from the AI picture. The picture URL is used for both display and
     * download, the size is unknown (0), the box is a fixed 180 by 180 dp converted to pixels, and
     * the whole message meta is attached as JSON.
     */
    public static ImageMessageBean buildAiImageBean(MessageInfo info) {
        MessageMeta.AiImage aiImage = getAiImage(info);
        if (aiImage == null) {
            return null;
        }
        ImageMessageBean bean = new ImageMessageBean();
        bean.setFileId("");
        bean.setFormatType(3);
        bean.setShowPath(aiImage.getPictureUrl());
        bean.setDownloadPath(aiImage.getPictureUrl());
        bean.setSize(0);
        bean.setMeta_str(JsonUtils.toJson(MessageMeta.class, info.getMsgMeta()));
        bean.setIsXiyizhanGif(0);
        bean.setWidth(ImageUtils.dpToPx(180.f));
        bean.setHeight(ImageUtils.dpToPx(180.f));
        // The current time in milliseconds keeps the name distinct, giving tm_image_ followed by
        // that number.
        bean.setFileName("tm_image_" + DateUtil.nowMillis());
        bean.setMediaType(0);
        return bean;
    }

    /**
     * Works like buildAiImageBean but for a FAQ video. The cover URL is shown while the video URL
     * is used for both download and playback, width and height come from the server's video
     * picture size, and the bean is marked as a FAQ video with media type 1.
     */
    public static ImageMessageBean buildFaqVideoBean(MessageInfo info) {
        MessageMeta.FaqVideoInfo faqVideoInfo = getFaqVideoInfo(info);
        if (faqVideoInfo == null) {
            return null;
        }
        ImageMessageBean bean = new ImageMessageBean();
        bean.setFileId("");
        bean.setFormatType(1);
        bean.setShowPath(faqVideoInfo.getCoverUrl());
        bean.setDownloadPath(faqVideoInfo.getVideoUrl());
        bean.setVideoPlayPath(faqVideoInfo.getVideoUrl());
        bean.setSize(0);
        bean.setMeta_str(JsonUtils.toJson(MessageMeta.class, info.getMsgMeta()));
        bean.setIsXiyizhanGif(0);
        bean.setWidth(faqVideoInfo.getVideoPicWidth());
        bean.setHeight(faqVideoInfo.getVideoPicHeight());
        bean.setFileName("tm_video_" + DateUtil.nowMillis() + ".mp4");
        bean.setMediaType(1);
        bean.setIsFaqVideo(1);
        return bean;
    }
}
