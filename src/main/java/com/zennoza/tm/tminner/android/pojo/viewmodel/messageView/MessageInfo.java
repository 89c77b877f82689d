/*
 * Holds one chat message for display and sending, filled either by the builder methods or by a
 * parseFrom overload that reads a stored greenDAO row or an RTC bean. Each resetMediaAs* method
 * and resetRtcMedia discard the current CustomMeta and attach a newly built one to msgMeta. That
 * CustomMeta describes the payload: text, picture, video, voice, file, card, FAQ, live room or an
 * attached access page descriptor. The parseFrom overloads copy the row's columns into the fields
 * and assign contactType codes 0, 1, 3 or 4 according to the source. When stored meta cannot be
 * used, they switch msgType to ERROR_META_MESSAGE and install an empty media list, so later
 * readers of msgMeta still find a CustomMeta.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

import android.graphics.Point;
import android.view.View;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.MutilMediaType;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgFromTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgShowTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.PictureExtend;
import com.zennoza.tm.tminner.android.pojo.sdkbean.rtc.RtcMessageBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.utility.IdGenerator;

import greendao.gen.DeviceMessage;
import greendao.gen.GroupMessageDB;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;
import json.JsonUtils;

public class MessageInfo implements AbstractModel {
    /**
     * Marked transient so Java serialization skips it; it records meta parsing failures in
     * parseServerOnlyMeta and in the parseFrom catch blocks.
     */
    private transient Logger2 logger = new Logger2(MessageInfo.class.getSimpleName());
    /**
     * Set by the parseFrom overloads from the stored numeric type. PersonMessage parsing can
     * replace it with UN_SUPPORT_MESSAGE, and any meta failure can replace it with
     * ERROR_META_MESSAGE.
     */
    private MTMessageType msgType;


    /**
     * Group rows store their group id here, and RtcMessageBean stores its room id here, so both
     * kinds share this field.
     */
    private String toGroupId;
    private String groupName;
    private String inviterId;
    private String sendId;

    /**
     * parseFrom only produces SUCCESS (1) or FAILED (0), and a missing stored status becomes
     * SUCCESS; SENDING (-1) appears only as the initial value of sendStatus.
     */
    public static final int SEND_STATUS_FAILED = 0;
    public static final int SEND_STATUS_SUCCESS = 1;
    public static final int SEND_STATUS_SENDING = -1;

    private String message;
    private String fromUserId;
    private String toUserId;
    /**
     * Each new instance draws a fresh id from IdGenerator, so a message built locally has an id
     * without any parseFrom call; every parseFrom overload then overwrites it with the stored
     * server id, even when that value is null.
     */
    private String svrMsgId = IdGenerator.newId();
    private long timestamp;
    /**
     * Holds the structured payload. Every resetMediaAs* method and resetRtcMedia replace its
     * CustomMeta entirely, so earlier quote, media or access page data is dropped;
     * appendAccessPageInfo is the only method here that keeps the existing CustomMeta.
     */
    private MessageMeta msgMeta;
    /**
     * The constructor sets false, and the PersonMessage, DeviceMessage and GroupMessageDB parsers
     * turn a null stored value into false.
     */
    private Boolean resend;
    /**
     * Transient and public, so Java serialization skips it; it is written only through the field
     * or setView.
     */
    public transient View view;


    private String fromUserName;
    private boolean readyToPush;
    private boolean isSync;

    /**
     * Source code assigned by parseFrom: 0 for PersonMessage, 1 for GroupMessageDB and
     * RtcMessageBean, 3 for OfficialAccountMsg, 4 for DeviceMessage.
     */
    private int contactType;
    /**
     * Copied from PersonMessage only; the other parsers leave it untouched.
     */
    private Integer extra;

    /**
     * Filled from the stored media URL, from the device row's local file, or by
     * resetMediaAsPicture and resetMediaAsVoiceFile.
     */
    private String mediaUrl;
    private Boolean mediaPlayed;

    /**
     * Starts as SENDING for messages built locally; parseFrom always replaces it with SUCCESS or
     * FAILED.
     */
    private int sendStatus = SEND_STATUS_SENDING;

    /**
     * Both equipment values are written only by parseFrom(DeviceMessage) or by their setters.
     */
    private int toEquipment;
    private int fromEquipment;

    private int virusStatus;

    public TranslateModel liveTranslateInfo;

    private String officialAccountId;
    private String officialMsgMate;
    private OfficialMsgTypeEnum officialMsgType;
    private OfficialMsgFromTypeEnum fromType;
    private OfficialMsgShowTypeEnum ShowType;
    /**
     * isNegotiationOrder tests for 1 and isSupplierSelfBuildOrder tests for 2; any other value,
     * including the default 0, matches neither.
     */
    public int orderType;
    private String title;

    private boolean faqQuestionExpand = false;

    public boolean isViewReply = false;

    public boolean isOperation = false;
    public boolean isCanAssign = false;
    public boolean isAssign = false;
    private boolean isReload = false;
    // media load status, just for view
    private transient boolean mediaLoadFailed = false;

    private boolean isSendHasRead = false;
    private boolean isSensorHasRead = false;
    private boolean isFetchCustomMsgInfoing = false;

    /**
     * Written by parseFrom(PersonMessage) only; a null stored status or a CUSTOMISE message gives
     * 0.
     */
    public int readStatus = 0;

    private String fromDomainUserId;
    private String toDomainUserId;

    public boolean isAiWelcomMsg = false;

    /**
     * Filled from PersonMessage.getUserId; other sources keep the empty default.
     */
    public String loginUserId = "";

    /**
     * Both translation strings start empty and are changed only through their setters or the
     * public fields.
     */
    public String translatedMsg = "";
    public String oriMsg = "";

    public boolean isTranslating = false;


    /**
     * Installs a MessageMeta with an empty CustomMeta, so getMsgMeta().getCustomMeta() is non-null
     * on a fresh instance until setMsgMeta or a parser replaces it. resend starts false rather
     * than null.
     */
    public MessageInfo() {
        msgMeta = new MessageMeta();
        msgMeta.setCustomMeta(new MessageMeta.CustomMeta());
        resend = false;
    }

    // 访问客户页面
    public static void appendAccessPageInfo(MessageInfo messageInfo, AccessPageInfo accessPageInfo) {
        // Does nothing if either argument is null. Unlike the reset* builders, it keeps the
        // message's existing CustomMeta and only adds or replaces its access page descriptor.
        if (!StringUtils2.isNull(messageInfo) && !StringUtils2.isNull(accessPageInfo)) {
            // A message whose meta was set to null gets a new MessageMeta, which can still lack a
            // CustomMeta; the next check covers that case.
            if (StringUtils2.isNull(messageInfo.getMsgMeta())) {
                messageInfo.setMsgMeta(new MessageMeta());
            }
            MessageMeta.CustomMeta customMeta = messageInfo.getMsgMeta().getCustomMeta();
            // A newly created CustomMeta is not yet attached to the message; the setCustomMeta
            // call at the end attaches it, so that call is needed even though the descriptor is
            // placed on customMeta first.
            if (StringUtils2.isNull(customMeta)) {
                customMeta = new MessageMeta.CustomMeta();
            }
            MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = new MessageMeta.ExtraAccessPageDescriptor();
            // Equipment is fixed at 4 on this path and on the three ForAccessPage builders,
            // whereas resetRtcMedia takes it from accessPageInfo.getEquipment().
            accessPageDescriptor.setEq(4);
            // Link precedence: start from link, or "" if it is null, then let a non-empty
            // inquiryUrl override it, then a non-empty exhibitionHallUrl. For example, link "a",
            // inquiryUrl "b" and exhibitionHallUrl "c" give link "c" and inquiryUrl "b".
            accessPageDescriptor.setLink(accessPageInfo.getLink() == null ? "" : accessPageInfo.getLink());
            // mLink falls back to the plain link when empty, and a non-empty mInquiryUrl then
            // overrides whichever value was chosen.
            if (StringUtils2.isEmpty(accessPageInfo.getmLink())) {
                accessPageDescriptor.setmLink(accessPageInfo.getLink());
            } else {
                accessPageDescriptor.setmLink(accessPageInfo.getmLink());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getInquiryUrl())) {
                accessPageDescriptor.setLink(accessPageInfo.getInquiryUrl());
                accessPageDescriptor.setInquiryUrl(accessPageInfo.getInquiryUrl());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getmInquiryUrl())) {
                accessPageDescriptor.setmLink(accessPageInfo.getmInquiryUrl());
                accessPageDescriptor.setmInquiryUrl(accessPageInfo.getmInquiryUrl());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getExhibitionHallUrl())) {
                accessPageDescriptor.setLink(accessPageInfo.getExhibitionHallUrl());
            }
            // Null string fields become "", so the descriptor carries empty strings instead of
            // nulls for these five values.
            accessPageDescriptor.setProductId(accessPageInfo.getProductId() == null ? "" : accessPageInfo.getProductId());
            accessPageDescriptor.setProductName(accessPageInfo.getProductName() == null ? "" : accessPageInfo.getProductName());
            accessPageDescriptor.setExhibitionHallUrl(accessPageInfo.getExhibitionHallUrl() == null ? "" : accessPageInfo.getExhibitionHallUrl());
            accessPageDescriptor.setInquiryId(accessPageInfo.getInquiryId() == null ? "" : accessPageInfo.getInquiryId());
            accessPageDescriptor.setInquiryName(accessPageInfo.getInquiryName() == null ? "" : accessPageInfo.getInquiryName());
            // A null enter type leaves the descriptor's own default type in place.
            if (StringUtils2.isNotNull(accessPageInfo.getAccessPageEnterType())) {
                accessPageDescriptor.setType(accessPageInfo.getAccessPageEnterType());
            }
            customMeta.setAccessPageDescriptor(accessPageDescriptor);
            messageInfo.getMsgMeta().setCustomMeta(customMeta);
        }
    }

    /**
     * Builds a text-only CustomMeta. The trans descriptor is attached only for non-empty content,
     * with translation closed and the content stored as sourceMsg; for empty content the
     * CustomMeta carries just the TEXT media type.
     */
    public void resetMediaAsText(String content) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        customMeta.setMultiMediaType(MutilMediaType.TEXT.value());
        if (StringUtils2.isNotEmpty(content)) {
            MessageMeta.ExtraTransDescriptor extraTrans = new MessageMeta.ExtraTransDescriptor();
            extraTrans.setOpen(false);
            extraTrans.setSourceMsg(content);
            customMeta.setExtraMsg(extraTrans);
        }
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * The content argument is not stored here; it only decides whether the send and source
     * language codes are recorded. A null sourceLan or an empty one is skipped even when content
     * is present. Quote reference fields are copied only when quoteInfo is non-null.
     */
    public void resetMediaAsText(String content, QuoteInfo quoteInfo, String translatedLan,String sourceLan) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        customMeta.setMultiMediaType(MutilMediaType.TEXT.value());
        if (StringUtils2.isNotEmpty(content)) {
            customMeta.setSendTranslatedLan(translatedLan);
            if(StringUtils2.isNotEmpty(sourceLan)){
                customMeta.setSourceLan(sourceLan);
            }
        }
        if (StringUtils2.isNotNull(quoteInfo)) {
            customMeta.setReid(quoteInfo.getReid());
            customMeta.setReidType(quoteInfo.getReidType());
            customMeta.setReUserId(quoteInfo.getReUserId());
        }
        msgMeta.setCustomMeta(customMeta);
    }

    // 访问客户页面-文本消息
    public void resetMediaAsTextForAccessPage(String content, AccessPageInfo accessPageInfo, QuoteInfo quoteInfo,String translatedLan, String sourceLan) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        customMeta.setMultiMediaType(MutilMediaType.TEXT.value());
        if (StringUtils2.isNotEmpty(content)) {
            customMeta.setSendTranslatedLan(translatedLan);
            if(StringUtils2.isNotEmpty(sourceLan)){
                customMeta.setSourceLan(sourceLan);
            }
        }
        if (StringUtils2.isNotNull(quoteInfo)) {
            customMeta.setReid(quoteInfo.getReid());
            customMeta.setReidType(quoteInfo.getReidType());
            customMeta.setReUserId(quoteInfo.getReUserId());
        }
        // The descriptor is built with the same precedence and null-to-empty rules as in
        // appendAccessPageInfo, and its equipment is again fixed at 4.
        MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = new MessageMeta.ExtraAccessPageDescriptor();
        accessPageDescriptor.setEq(4);
        accessPageDescriptor.setLink(accessPageInfo.getLink() == null ? "" : accessPageInfo.getLink());
        if (StringUtils2.isEmpty(accessPageInfo.getmLink())) {
            accessPageDescriptor.setmLink(accessPageInfo.getLink());
        } else {
            accessPageDescriptor.setmLink(accessPageInfo.getmLink());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getInquiryUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getInquiryUrl());
            accessPageDescriptor.setInquiryUrl(accessPageInfo.getInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getmInquiryUrl())) {
            accessPageDescriptor.setmLink(accessPageInfo.getmInquiryUrl());
            accessPageDescriptor.setmInquiryUrl(accessPageInfo.getmInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getExhibitionHallUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getExhibitionHallUrl());
        }
        accessPageDescriptor.setProductId(accessPageInfo.getProductId() == null ? "" : accessPageInfo.getProductId());
        accessPageDescriptor.setProductName(accessPageInfo.getProductName() == null ? "" : accessPageInfo.getProductName());
        accessPageDescriptor.setExhibitionHallUrl(accessPageInfo.getExhibitionHallUrl() == null ? "" : accessPageInfo.getExhibitionHallUrl());
        accessPageDescriptor.setInquiryId(accessPageInfo.getInquiryId() == null ? "" : accessPageInfo.getInquiryId());
        accessPageDescriptor.setInquiryName(accessPageInfo.getInquiryName() == null ? "" : accessPageInfo.getInquiryName());
        if (StringUtils2.isNotNull(accessPageInfo.getAccessPageEnterType())) {
            accessPageDescriptor.setType(accessPageInfo.getAccessPageEnterType());
        }
        customMeta.setAccessPageDescriptor(accessPageDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * Stores the URL in mediaUrl, not in the descriptor, and creates a one-element media list.
     * extend must be non-null because its value() is read here.
     */
    public void resetMediaAsPicture(String url, PictureExtend extend, int width, int height) {
        this.mediaUrl = url;
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor picture = new MessageMeta.MultiMediaDescriptor();
        picture.setMultiMediaType(MutilMediaType.PIC.value());
        picture.setExtend(extend.value());
        picture.setWidth(width);
        picture.setHeight(height);
        medias.add(picture);
        customMeta.setMultiMedias(medias);
        msgMeta.setCustomMeta(customMeta);
    }

    // 访问客户页面-图片消息
    public void resetMediaAsPictureForAccessPage(String url, PictureExtend extend, int width, int height, AccessPageInfo accessPageInfo) {
        this.mediaUrl = url;
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor picture = new MessageMeta.MultiMediaDescriptor();
        picture.setMultiMediaType(MutilMediaType.PIC.value());
        picture.setExtend(extend.value());
        picture.setWidth(width);
        picture.setHeight(height);
        medias.add(picture);
        customMeta.setMultiMedias(medias);
        MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = new MessageMeta.ExtraAccessPageDescriptor();
        accessPageDescriptor.setEq(4);
        // Same link and mLink precedence as in appendAccessPageInfo: inquiry URLs override the
        // plain links, and a non-empty exhibitionHallUrl has the final say on link.
        accessPageDescriptor.setLink(accessPageInfo.getLink() == null ? "" : accessPageInfo.getLink());
        if (StringUtils2.isEmpty(accessPageInfo.getmLink())) {
            accessPageDescriptor.setmLink(accessPageInfo.getLink());
        } else {
            accessPageDescriptor.setmLink(accessPageInfo.getmLink());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getInquiryUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getInquiryUrl());
            accessPageDescriptor.setInquiryUrl(accessPageInfo.getInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getmInquiryUrl())) {
            accessPageDescriptor.setmLink(accessPageInfo.getmInquiryUrl());
            accessPageDescriptor.setmInquiryUrl(accessPageInfo.getmInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getExhibitionHallUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getExhibitionHallUrl());
        }
        accessPageDescriptor.setProductId(accessPageInfo.getProductId() == null ? "" : accessPageInfo.getProductId());
        accessPageDescriptor.setProductName(accessPageInfo.getProductName() == null ? "" : accessPageInfo.getProductName());
        accessPageDescriptor.setExhibitionHallUrl(accessPageInfo.getExhibitionHallUrl() == null ? "" : accessPageInfo.getExhibitionHallUrl());
        accessPageDescriptor.setInquiryId(accessPageInfo.getInquiryId() == null ? "" : accessPageInfo.getInquiryId());
        accessPageDescriptor.setInquiryName(accessPageInfo.getInquiryName() == null ? "" : accessPageInfo.getInquiryName());
        if (StringUtils2.isNotNull(accessPageInfo.getAccessPageEnterType())) {
            accessPageDescriptor.setType(accessPageInfo.getAccessPageEnterType());
        }
        customMeta.setAccessPageDescriptor(accessPageDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * Derives the duration from a millisecond string and the size and file name from the local
     * file at path. mediaUrl is left unchanged here.
     */
    public void resetMediaAsVideo(String time, String path, Integer extend, int width, int height) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor video = new MessageMeta.MultiMediaDescriptor();
        MessageMeta.VideoInfo videoInfo = new MessageMeta.VideoInfo();
        // Integer division truncates, so "15500" ms becomes 15 seconds. A non-numeric or null time
        // throws NumberFormatException, and nothing here catches it.
        videoInfo.setVideoTime(Integer.parseInt(time) / 1000);
        video.setMultiMediaType(MutilMediaType.VIDEO.value());
        video.setExtend(extend);
        video.setWidth(width);
        video.setHeight(height);
        // File.length returns 0 when the path does not exist; the long length is narrowed to int
        // by the cast.
        video.setSize((int) new File(path).length());
        video.setFileName(new File(path).getName());
        video.setVideoInfo(videoInfo);
        medias.add(video);
        customMeta.setMultiMedias(medias);
        msgMeta.setCustomMeta(customMeta);
    }

    // 访问客户页面-视频消息
    public void resetMediaAsVideoForAccessPage(String time, String path, Integer extend, int width, int height, AccessPageInfo accessPageInfo) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor video = new MessageMeta.MultiMediaDescriptor();
        MessageMeta.VideoInfo videoInfo = new MessageMeta.VideoInfo();
        // As in resetMediaAsVideo, the millisecond string is divided down to whole seconds, for
        // example "9999" gives 9.
        videoInfo.setVideoTime(Integer.parseInt(time) / 1000);
        video.setMultiMediaType(MutilMediaType.VIDEO.value());
        video.setExtend(extend);
        video.setWidth(width);
        video.setHeight(height);
        video.setSize((int) new File(path).length());
        video.setFileName(new File(path).getName());
        video.setVideoInfo(videoInfo);
        medias.add(video);
        customMeta.setMultiMedias(medias);
        MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = new MessageMeta.ExtraAccessPageDescriptor();
        accessPageDescriptor.setEq(4);
        accessPageDescriptor.setLink(accessPageInfo.getLink() == null ? "" : accessPageInfo.getLink());
        if (StringUtils2.isEmpty(accessPageInfo.getmLink())) {
            accessPageDescriptor.setmLink(accessPageInfo.getLink());
        } else {
            accessPageDescriptor.setmLink(accessPageInfo.getmLink());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getInquiryUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getInquiryUrl());
            accessPageDescriptor.setInquiryUrl(accessPageInfo.getInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getmInquiryUrl())) {
            accessPageDescriptor.setmLink(accessPageInfo.getmInquiryUrl());
            accessPageDescriptor.setmInquiryUrl(accessPageInfo.getmInquiryUrl());
        }
        if (StringUtils2.isNotEmpty(accessPageInfo.getExhibitionHallUrl())) {
            accessPageDescriptor.setLink(accessPageInfo.getExhibitionHallUrl());
        }
        accessPageDescriptor.setProductId(accessPageInfo.getProductId() == null ? "" : accessPageInfo.getProductId());
        accessPageDescriptor.setProductName(accessPageInfo.getProductName() == null ? "" : accessPageInfo.getProductName());
        accessPageDescriptor.setExhibitionHallUrl(accessPageInfo.getExhibitionHallUrl() == null ? "" : accessPageInfo.getExhibitionHallUrl());
        accessPageDescriptor.setInquiryId(accessPageInfo.getInquiryId() == null ? "" : accessPageInfo.getInquiryId());
        accessPageDescriptor.setInquiryName(accessPageInfo.getInquiryName() == null ? "" : accessPageInfo.getInquiryName());
        if (StringUtils2.isNotNull(accessPageInfo.getAccessPageEnterType())) {
            accessPageDescriptor.setType(accessPageInfo.getAccessPageEnterType());
        }
        customMeta.setAccessPageDescriptor(accessPageDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    // 直播
    public void resetRtcMedia(int type, String roomId, int time, String createUserId, AccessPageInfo accessPageInfo) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        MessageMeta.RtcInfo rtcInfo = new MessageMeta.RtcInfo();
        rtcInfo.setRtcTime(time);
        rtcInfo.setRoomId(roomId);
        rtcInfo.setStatus(type);
        rtcInfo.setSponsor(createUserId);
        customMeta.setRtcInfo(rtcInfo);
        // accessPageInfo is optional on this path; when it is null, no descriptor is attached.
        if (accessPageInfo != null) {
            MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = new MessageMeta.ExtraAccessPageDescriptor();
            // Equipment comes from the caller's accessPageInfo instead of the fixed 4 used by the
            // other access page builders.
            accessPageDescriptor.setEq(accessPageInfo.getEquipment());
            accessPageDescriptor.setLink(accessPageInfo.getLink() == null ? "" : accessPageInfo.getLink());
            if (StringUtils2.isEmpty(accessPageInfo.getmLink())) {
                accessPageDescriptor.setmLink(accessPageInfo.getLink());
            } else {
                accessPageDescriptor.setmLink(accessPageInfo.getmLink());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getInquiryUrl())) {
                accessPageDescriptor.setLink(accessPageInfo.getInquiryUrl());
                accessPageDescriptor.setInquiryUrl(accessPageInfo.getInquiryUrl());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getmInquiryUrl())) {
                accessPageDescriptor.setmLink(accessPageInfo.getmInquiryUrl());
                accessPageDescriptor.setmInquiryUrl(accessPageInfo.getmInquiryUrl());
            }
            if (StringUtils2.isNotEmpty(accessPageInfo.getExhibitionHallUrl())) {
                accessPageDescriptor.setLink(accessPageInfo.getExhibitionHallUrl());
            }
            accessPageDescriptor.setProductId(accessPageInfo.getProductId() == null ? "" : accessPageInfo.getProductId());
            accessPageDescriptor.setProductName(accessPageInfo.getProductName() == null ? "" : accessPageInfo.getProductName());
            accessPageDescriptor.setExhibitionHallUrl(accessPageInfo.getExhibitionHallUrl() == null ? "" : accessPageInfo.getExhibitionHallUrl());
            accessPageDescriptor.setInquiryId(accessPageInfo.getInquiryId() == null ? "" : accessPageInfo.getInquiryId());
            accessPageDescriptor.setInquiryName(accessPageInfo.getInquiryName() == null ? "" : accessPageInfo.getInquiryName());
            if (StringUtils2.isNotNull(accessPageInfo.getAccessPageEnterType())) {
                accessPageDescriptor.setType(accessPageInfo.getAccessPageEnterType());
            }
            customMeta.setAccessPageDescriptor(accessPageDescriptor);
        }
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * The path goes into mediaUrl, and the descriptor records only the AUDIO_FILE type and the
     * length in seconds.
     */
    public void resetMediaAsVoiceFile(String path, int second) {
        this.mediaUrl = path;
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor file = new MessageMeta.MultiMediaDescriptor();
        file.setMultiMediaType(MutilMediaType.AUDIO_FILE.value());
        file.setSecond(second);
        medias.add(file);
        customMeta.setMultiMedias(medias);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * fileKind 1 produces a group shared file keyed by recordId with fileId_group set to ""; any
     * other value produces an offline file keyed by fileId. For example, fileKind 0 with id "f1"
     * sets fileId "f1".
     */
    public void resetMediaAsFile(int fileKind, String fileName, String fileId, int size) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        List<MessageMeta.MultiMediaDescriptor> medias = new ArrayList<MessageMeta.MultiMediaDescriptor>();
        MessageMeta.MultiMediaDescriptor file = new MessageMeta.MultiMediaDescriptor();
        if (fileKind == 1) {
            file.setMultiMediaType(MutilMediaType.GROUP_SHARED_FILE.value());
            file.setRecordId(fileId);
            file.setFileId_group("");
        } else {
            file.setMultiMediaType(MutilMediaType.OFFLINE_FILE.value());
            file.setFileId(fileId);
        }
        file.setFileName(fileName);
        file.setSize(size);
        medias.add(file);
        customMeta.setMultiMedias(medias);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * Produces a card descriptor of type 3 carrying the order business id and the order id; type 1
     * is used by resetMediaAsInquiry and 2 by resetMediaAsExtractionResult.
     */
    public void resetMediaAsOrder(String orderBusinessId, String orderId) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        MessageMeta.CustomCardDescriptor cardDescriptor = new MessageMeta.CustomCardDescriptor();
        cardDescriptor.setType(3);
        MessageMeta.CustomData customData = new MessageMeta.CustomData();
        customData.setOrderBusinessId(orderBusinessId);
        customData.setOrderId(orderId);
        cardDescriptor.setCustomData(customData);
        customMeta.setCardDescriptor(cardDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * The same inquiry id fills both the from and the to side, and both show flags are set to 1.
     */
    public void resetMediaAsInquiry(String inquiryId) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        MessageMeta.CustomCardDescriptor cardDescriptor = new MessageMeta.CustomCardDescriptor();
        cardDescriptor.setType(1);
        MessageMeta.CustomData customData = new MessageMeta.CustomData();
        customData.setFromInquiryId(inquiryId);
        customData.setFromShowFlag(1);
        customData.setToInquiryId(inquiryId);
        customData.setToShowFlag(1);
        cardDescriptor.setCustomData(customData);
        customMeta.setCardDescriptor(cardDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * Sets only the FAQ id and a language code, "en" when AppConfig2.isEnglish() is true and "zh"
     * otherwise; no media type is recorded.
     */
    public void resetMediaAsFaqText(String faqId) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        customMeta.setFaqId(faqId);
        if (AppConfig2.isEnglish()) {
            customMeta.setLangCode("en");
        } else {
            customMeta.setLangCode("zh");
        }
        msgMeta.setCustomMeta(customMeta);
    }


    /**
     * Card type 2 carries the extraction result id and its result code in CustomData.
     */
    public void resetMediaAsExtractionResult(String resultId, int extractionResultCode) {
        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
        MessageMeta.CustomCardDescriptor cardDescriptor = new MessageMeta.CustomCardDescriptor();
        cardDescriptor.setType(2);
        MessageMeta.CustomData customData = new MessageMeta.CustomData();
        customData.setExtractionResultId(resultId);
        customData.setExtractionResultCode(extractionResultCode);
        cardDescriptor.setCustomData(customData);
        customMeta.setCardDescriptor(cardDescriptor);
        msgMeta.setCustomMeta(customMeta);
    }

    /**
     * Acts on the argument, not on this instance. It sets the AI request flag on that message's
     * current CustomMeta, does nothing if the CustomMeta is null, and throws if the argument or
     * its msgMeta is null.
     */
    public void resetAiMeta(MessageInfo messageInfo) {
        MessageMeta.CustomMeta customMeta = messageInfo.getMsgMeta().getCustomMeta();
        if (customMeta != null) {
            customMeta.setAiRequestFlag(1);
        }
    }

    /**
     * Never returns null. If JSON parsing throws or yields null, a fresh MessageMeta is used, and
     * a missing CustomMeta is filled with an empty media list. Callers therefore always get meta
     * with a non-null CustomMeta.
     */
    private MessageMeta parseServerOnlyMeta(String cloudMeta) {
        MessageMeta messageMeta = null;
        try {
            messageMeta = JsonUtils.fromJson(cloudMeta, MessageMeta.class);
        } catch (Exception e) {
            logger.error(e);
        }
        if (messageMeta == null) {
            messageMeta = new MessageMeta();
        }
        if (messageMeta.getCustomMeta() == null) {
            MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
            List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
            customMeta.setMultiMedias(list);
            messageMeta.setCustomMeta(customMeta);
        }
        return messageMeta;
    }

    /**
     * Fills the fields from a person chat row and sets contactType 0. The outer catch only prints,
     * so an exception partway leaves the later fields at their previous values.
     */
    public void parseFrom(PersonMessage personMessage) {
        try {
            setMessage(personMessage.getMsg());
            setContactType(0);
            setExtra(personMessage.getExtra());
            setFromUserId(personMessage.getFriendUid());
            setToUserId(personMessage.getToUserId());
            setLoginUserId(personMessage.getUserId());

            MTMessageType type = MTMessageType.parse(personMessage.getMsgType());
            // When the stored type is in the BOM type list and the global BOM switch is off, the
            // message is shown as UN_SUPPORT_MESSAGE; otherwise the type is parsed again from the
            // row.
            if (ContactTypes.getBomMsgTypes().contains(type.value()) && !MTCoreData.getDefault().isBomGlobalSwitch()) {
                setMsgType(MTMessageType.UN_SUPPORT_MESSAGE);
            } else {
                setMsgType(MTMessageType.parse(personMessage.getMsgType()));
            }

            try {
                // A null meta is written back into the entity as "", so the row object passed in
                // is changed by this call.
                if (personMessage.getMsgMeta() == null) {
                    personMessage.setMsgMeta("");
                }
                // Empty meta goes through parseServerOnlyMeta, which falls back to an empty
                // MessageMeta whenever parsing fails or returns null.
                if (personMessage.getMsgMeta().equals("")) {
                    setMsgMeta(parseServerOnlyMeta(personMessage.getMsgMeta()));
                } else {
                    // Meta that starts with the cids key is not parsed; it gets an empty media
                    // list and ERROR_META_MESSAGE, overriding any type chosen above.
                    if (personMessage.getMsgMeta().startsWith("{\"cids\":")) {
                        MessageMeta messageMeta = new MessageMeta();
                        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                        List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                        customMeta.setMultiMedias(list);
                        messageMeta.setCustomMeta(customMeta);
                        setMsgMeta(messageMeta);
                        setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    } else {
                        // A JSON parse failure jumps to the catch below, which installs the same
                        // empty meta and error type as the cids branch.
                        setMsgMeta(JsonUtils.fromJson(personMessage.getMsgMeta(), MessageMeta.class));
                    }
                }
            } catch (Exception e) {
                MessageMeta messageMeta = new MessageMeta();
                MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                customMeta.setMultiMedias(list);
                messageMeta.setCustomMeta(customMeta);
                setMsgMeta(messageMeta);
                setMsgType(MTMessageType.ERROR_META_MESSAGE);
                e.printStackTrace();
                logger.error(e);
            }

            // The raw Boolean is stored first and then normalised to false when null a few lines
            // below.
            setResend(personMessage.getResend());
            setSvrMsgId(personMessage.getSvrMsgId());
            setFromUserName(personMessage.getFromUserName());
            setTimestamp(personMessage.getTimestamp());
            setReadyToPush(personMessage.getReadyToPush() == null ? false : personMessage.getReadyToPush());
            setSync(personMessage.getSync() == null ? false : personMessage.getSync());
            setResend(personMessage.getResend() == null ? false : personMessage.getResend());
            setMediaUrl(personMessage.getMediaUrl());
            // A stored true maps to SUCCESS and false to FAILED, and a null status also counts as
            // SUCCESS, so a stored row never reads as SENDING.
            if (StringUtils2.isNotNull(personMessage.getSendStatus())) {
                setSendStatus(personMessage.getSendStatus() ? MessageInfo.SEND_STATUS_SUCCESS : MessageInfo.SEND_STATUS_FAILED);
            } else {
                setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
            }
            if (personMessage.getMsgType() == MTMessageType.CUSTOMISE.value()) {//客服专用消息，不存在已读未读
                setReadStatus(0);
            } else if (StringUtils2.isNull(personMessage.getReadStatus())) {
                setReadStatus(0);
            } else {
                setReadStatus(personMessage.getReadStatus());
            }
            setMediaPlayed(personMessage.getMediaPlayed());
            // A null virus status becomes 0.
            setVirusStatus(personMessage.getVirusStatus() != null ? personMessage.getVirusStatus() : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the fields from a device row and sets contactType 4. The meta column has three routes:
     * a prefix with the s key goes through parseServerOnlyMeta, a prefix with the cids key becomes
     * an error message, and any other value is parsed as MessageMeta JSON.
     */
    public void parseFrom(DeviceMessage deviceMessage) {
        try {
            setMessage(deviceMessage.getMsg());
            setContactType(4);
            setMsgType(MTMessageType.parse(deviceMessage.getMsgType()));
            try {
                if (deviceMessage.getMeta() == null) {
                    // Normalises a null meta to "" in the row itself. An empty string then matches
                    // neither prefix and goes to plain JSON parsing, whose failure lands in the
                    // catch below.
                    deviceMessage.setMeta("");
                }
                if (deviceMessage.getMeta().startsWith("{\"s\":")) {
                    setMsgMeta(parseServerOnlyMeta(deviceMessage.getMeta()));
                } else {
                    if (deviceMessage.getMeta().startsWith("{\"cids\":")) {
                        MessageMeta messageMeta = new MessageMeta();
                        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                        List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                        customMeta.setMultiMedias(list);
                        messageMeta.setCustomMeta(customMeta);
                        setMsgMeta(messageMeta);
                        setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    } else {
                        setMsgMeta(JsonUtils.fromJson(deviceMessage.getMeta(), MessageMeta.class));
                    }
                }
            } catch (Exception e) {
                MessageMeta messageMeta = new MessageMeta();
                MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                customMeta.setMultiMedias(list);
                messageMeta.setCustomMeta(customMeta);
                setMsgMeta(messageMeta);
                setMsgType(MTMessageType.ERROR_META_MESSAGE);
                e.printStackTrace();
                logger.error(e);
            }

            // Null resend becomes false. mediaUrl comes from the row's local file, not from a URL
            // column.
            setResend(deviceMessage.getResend() != null ? deviceMessage.getResend() : false);
            setSvrMsgId(deviceMessage.getSvrMsgId());
            setTimestamp(deviceMessage.getTimestamp());
            setMediaUrl(deviceMessage.getLocalFile());
            // Same mapping as the other rows: true gives SUCCESS, false gives FAILED, and null
            // gives SUCCESS.
            if (StringUtils2.isNotNull(deviceMessage.getSendStatus())) {
                setSendStatus(deviceMessage.getSendStatus() ? MessageInfo.SEND_STATUS_SUCCESS : MessageInfo.SEND_STATUS_FAILED);
            } else {
                setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
            }
            setMediaPlayed(deviceMessage.getPlay());
            setFromEquipment(deviceMessage.getFromEquipment());
            setToEquipment(deviceMessage.getToequipment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fields from a group row and sets contactType 1, with the sender taken from the
     * group user id and the target from the group id.
     */
    public void parseFrom(GroupMessageDB groupMessageDB) {
        try {
            setMessage(groupMessageDB.getMsg());
            setContactType(1);
            setMsgType(MTMessageType.parse(groupMessageDB.getMsgType()));
            // meta is not parsed for message type 33
            if (groupMessageDB.getMsgType() != 33) {
                // For type 33, msgMeta keeps whatever it already held, which on a fresh instance
                // is the constructor's empty CustomMeta.
                try {
                    if (groupMessageDB.getMsgMeta() == null) {
                        // A null meta is written back to the row as "". Plain parsing of that
                        // empty string then decides whether the catch below runs.
                        groupMessageDB.setMsgMeta("");
                    }
                    if (groupMessageDB.getMsgMeta().startsWith("{\"cids\":")) {
                        MessageMeta messageMeta = new MessageMeta();
                        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                        List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                        customMeta.setMultiMedias(list);
                        messageMeta.setCustomMeta(customMeta);
                        setMsgMeta(messageMeta);
                        setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    } else {
                        setMsgMeta(JsonUtils.fromJson(groupMessageDB.getMsgMeta(), MessageMeta.class));
                    }
                } catch (Exception e) {
                    MessageMeta messageMeta = new MessageMeta();
                    MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                    List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                    customMeta.setMultiMedias(list);
                    messageMeta.setCustomMeta(customMeta);
                    setMsgMeta(messageMeta);
                    setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    e.printStackTrace();
                    logger.error(e);
                }
            }
            // The raw resend value is set here and then replaced by its null-safe form a few lines
            // below.
            setResend(groupMessageDB.getResend());
            setFromUserId(groupMessageDB.getGroupUserId());
            setToGroupId(groupMessageDB.getGroupId());
            setSvrMsgId(groupMessageDB.getSvrMsgId());
            setTimestamp(groupMessageDB.getTimestamp());
            setFromUserName(groupMessageDB.getFromUserName());
            setGroupName(groupMessageDB.getGroupName());
            setInviterId(groupMessageDB.getInviterId());
            setReadyToPush(groupMessageDB.getReadyToPush() == null ? false : groupMessageDB.getReadyToPush());
            setSync(groupMessageDB.getSync() == null ? false : groupMessageDB.getSync());
            setResend(groupMessageDB.getResend() != null ? groupMessageDB.getResend() : false);
            setMediaUrl(groupMessageDB.getMediaUrl());
            // A null send status counts as SUCCESS, as in the other parsers.
            if (StringUtils2.isNotNull(groupMessageDB.getSendStatus())) {
                setSendStatus(groupMessageDB.getSendStatus() ? MessageInfo.SEND_STATUS_SUCCESS : MessageInfo.SEND_STATUS_FAILED);
            } else {
                setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
            }
            setMediaPlayed(groupMessageDB.getMediaPlayed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other parsers, this one has no try block, so a non-numeric type string throws
     * NumberFormatException to the caller. The raw meta string is kept in officialMsgMate, and
     * msgMeta is not touched.
     */
    public void parseFrom(OfficialAccountMsg accountMsg) {
        setMessage(accountMsg.getMsg());
        setContactType(3);
        setOfficialMsgMate(accountMsg.getMeta());
        // Each of the three enum fields is parsed only when its string column is non-empty;
        // otherwise the field keeps its previous value.
        if (StringUtils2.isNotEmpty(accountMsg.getFromType()))
            setFromType(OfficialMsgFromTypeEnum.parse(Integer.valueOf(accountMsg.getFromType())));
        if (StringUtils2.isNotEmpty(accountMsg.getMsgType()))
            setOfficialMsgType(OfficialMsgTypeEnum.parse(Integer.valueOf(accountMsg.getMsgType())));
        if (StringUtils2.isNotEmpty(accountMsg.getShowType()))
            setShowType(OfficialMsgShowTypeEnum.parse(Integer.valueOf(accountMsg.getShowType())));
        setSvrMsgId(accountMsg.getSvrMsgId());
        setTimestamp(accountMsg.getTimestamp());
        setOfficialAccountId(accountMsg.getOfficialAccountId());
        setFromUserId(accountMsg.getFromUserId());
        setSendId(accountMsg.getSendId());
        setTitle(accountMsg.getTitle());
        // A non-null index sets resend to true for anything except "0"; for example "2" gives
        // true. A null index leaves resend unchanged.
        if (StringUtils2.isNotNull(accountMsg.getIndex())) {
            setResend(!accountMsg.getIndex().equals("0"));
        }
        // Only the string "1" maps to SUCCESS, so "0" or "2" give FAILED, while a null status
        // gives SUCCESS.
        if (StringUtils2.isNotNull(accountMsg.getStatus())) {
            setSendStatus(accountMsg.getStatus().equals("1") ? MessageInfo.SEND_STATUS_SUCCESS : MessageInfo.SEND_STATUS_FAILED);
        } else {
            setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
        }
    }

    /**
     * Fills the fields from a live room bean, using contactType 1 like group rows. The room id and
     * room name fill the group fields, and meta handling matches parseFrom(GroupMessageDB),
     * including skipping type 33.
     */
    public void parseFrom(RtcMessageBean rtcMessageBean) {
        try {
            setMessage(rtcMessageBean.getMsg());
            setContactType(1);
            setMsgType(MTMessageType.parse(rtcMessageBean.getMsgType()));
            // meta is not parsed for message type 33
            if (rtcMessageBean.getMsgType() != 33) {
                try {
                    if (rtcMessageBean.getMsgMeta() == null) {
                        rtcMessageBean.setMsgMeta("");
                    }
                    if (rtcMessageBean.getMsgMeta().startsWith("{\"cids\":")) {
                        MessageMeta messageMeta = new MessageMeta();
                        MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                        List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                        customMeta.setMultiMedias(list);
                        messageMeta.setCustomMeta(customMeta);
                        setMsgMeta(messageMeta);
                        setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    } else {
                        setMsgMeta(JsonUtils.fromJson(rtcMessageBean.getMsgMeta(), MessageMeta.class));
                    }
                } catch (Exception e) {
                    MessageMeta messageMeta = new MessageMeta();
                    MessageMeta.CustomMeta customMeta = new MessageMeta.CustomMeta();
                    List<MessageMeta.MultiMediaDescriptor> list = new ArrayList<>();
                    customMeta.setMultiMedias(list);
                    messageMeta.setCustomMeta(customMeta);
                    setMsgMeta(messageMeta);
                    setMsgType(MTMessageType.ERROR_META_MESSAGE);
                    e.printStackTrace();
                    logger.error(e);
                }
            }

            // Unlike the group parser, this one does not set resend, readyToPush, sync or
            // mediaPlayed, so those fields keep their earlier values.
            setFromUserId(rtcMessageBean.getUserId());
            setToGroupId(rtcMessageBean.getRoomId());
            setSvrMsgId(rtcMessageBean.getSvrMsgId());
            setTimestamp(rtcMessageBean.getTimestamp());
            setFromUserName(rtcMessageBean.getFromUserName());
            setGroupName(rtcMessageBean.getRoomName());
            setMediaUrl(rtcMessageBean.getMediaUrl());
            // A true status gives SUCCESS and false gives FAILED; a null status counts as SUCCESS.
            if (StringUtils2.isNotNull(rtcMessageBean.getSendStatus())) {
                setSendStatus(rtcMessageBean.getSendStatus().booleanValue() ? SEND_STATUS_SUCCESS : SEND_STATUS_FAILED);
            } else {
                setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the primitive field boxed, so the result is never null even though the declared type
     * is Integer.
     */
    public Integer getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public Integer getExtra() {
        return extra;
    }

    public void setExtra(Integer extra) {
        this.extra = extra;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Boolean getMediaPlayed() {
        return mediaPlayed;
    }

    public void setMediaPlayed(Boolean mediaPlayed) {
        this.mediaPlayed = mediaPlayed;
    }

    public MTMessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MTMessageType msgType) {
        this.msgType = msgType;
    }

    public String getToGroupId() {
        return toGroupId;
    }

    public void setToGroupId(String toGroupId) {
        this.toGroupId = toGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public Boolean getResend() {
        return resend;
    }

    public void setResend(Boolean reSend) {
        this.resend = reSend;
    }

    public boolean isReadyToPush() {
        return readyToPush;
    }

    public void setReadyToPush(boolean readyToPush) {
        this.readyToPush = readyToPush;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public OfficialMsgTypeEnum getOfficialMsgType() {
        return officialMsgType;
    }

    public void setOfficialMsgType(OfficialMsgTypeEnum officialMsgType) {
        this.officialMsgType = officialMsgType;
    }

    public OfficialMsgFromTypeEnum getFromType() {
        return fromType;
    }

    public void setFromType(OfficialMsgFromTypeEnum fromType) {
        this.fromType = fromType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OfficialMsgShowTypeEnum getShowType() {
        return ShowType;
    }

    public void setShowType(OfficialMsgShowTypeEnum showType) {
        ShowType = showType;
    }

    public MessageMeta getMsgMeta() {
        return msgMeta;
    }

    /**
     * Accepts null. getMediaSize and appendAccessPageInfo handle a null msgMeta, but the builder
     * methods call msgMeta directly and would throw.
     */
    public void setMsgMeta(MessageMeta msgMeta) {
        this.msgMeta = msgMeta;
    }

    public boolean isFaqQuestionExpand() {
        return faqQuestionExpand;
    }

    public void setFaqQuestionExpand(boolean faqQuestionExpand) {
        this.faqQuestionExpand = faqQuestionExpand;
    }

    public boolean isViewReply() {
        return isViewReply;
    }

    public void setViewReply(boolean viewReply) {
        isViewReply = viewReply;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getOfficialMsgMate() {
        return officialMsgMate;
    }

    public void setOfficialMsgMate(String officialMsgMate) {
        this.officialMsgMate = officialMsgMate;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public boolean isCanAssign() {
        return isCanAssign;
    }

    public void setCanAssign(boolean canAssign) {
        isCanAssign = canAssign;
    }

    public boolean isAssign() {
        return isAssign;
    }

    public void setAssign(boolean assign) {
        isAssign = assign;
    }

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }

    /**
     * Holds SEND_STATUS_SENDING, SEND_STATUS_SUCCESS or SEND_STATUS_FAILED, unless a caller passes
     * some other int through setSendStatus.
     */
    public int getSendStatus() {
        return sendStatus;
    }

    public boolean isMediaLoadFailed() {
        return mediaLoadFailed;
    }

    public void setMediaLoadFailed(boolean mediaLoadFailed) {
        this.mediaLoadFailed = mediaLoadFailed;
    }

    /**
     * No range check is made; any int is stored as given.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isSensorHasRead() {
        return isSensorHasRead;
    }

    public void setSensorHasRead(boolean sensorHasRead) {
        isSensorHasRead = sensorHasRead;
    }

    public boolean isSendHasRead() {
        return isSendHasRead;
    }

    public void setSendHasRead(boolean sendHasRead) {
        isSendHasRead = sendHasRead;
    }

    public boolean isFetchCustomMsgInfoing() {
        return isFetchCustomMsgInfoing;
    }

    public void setFetchCustomMsgInfoing(boolean fetchCustomMsgInfoing) {
        isFetchCustomMsgInfoing = fetchCustomMsgInfoing;
    }


    public int getToEquipment() {
        return toEquipment;
    }

    public void setToEquipment(int toEquipment) {
        this.toEquipment = toEquipment;
    }

    public int getFromEquipment() {
        return fromEquipment;
    }

    public void setFromEquipment(int fromEquipment) {
        this.fromEquipment = fromEquipment;
    }

    public String getFromDomainUserId() {
        return fromDomainUserId;
    }

    public void setFromDomainUserId(String fromDomainUserId) {
        this.fromDomainUserId = fromDomainUserId;
    }

    public String getToDomainUserId() {
        return toDomainUserId;
    }

    public void setToDomainUserId(String toDomainUserId) {
        this.toDomainUserId = toDomainUserId;
    }

    public TranslateModel getLiveTranslateInfo() {
        return liveTranslateInfo;
    }

    public void setLiveTranslateInfo(TranslateModel liveTranslateInfo) {
        this.liveTranslateInfo = liveTranslateInfo;
    }

    /**
     * Returns the width and height of the first media descriptor, or (0, 0) when there is no meta,
     * no CustomMeta, an empty media list or any exception. For example, after resetMediaAsPicture
     * with 640 and 480, it returns Point(640, 480).
     */
    public Point getMediaSize() {
        Point point = new Point(0, 0);

        try {
            if (getMsgMeta() == null) {
                return point;
            }
            // Reads from the MessageMeta that JsonUtils.convert returns for msgMeta, not from
            // msgMeta directly; a failure in that conversion falls into the catch and yields (0,
            // 0).
            MessageMeta messageMeta = JsonUtils.convert(getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            // Only the first entry is read, so the sizes of further media in the list are ignored.
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }
            if (multiMedia != null) {
                point.x = multiMedia.getWidth();
                point.y = multiMedia.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }

    public int getVirusStatus() {
        return virusStatus;
    }

    public void setVirusStatus(int virusStatus) {
        this.virusStatus = virusStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * True only when orderType is exactly 2.
     */
    public boolean isSupplierSelfBuildOrder() {
        return this.orderType == 2;
    }

    /**
     * True only when orderType is exactly 1; this check and isSupplierSelfBuildOrder can never
     * both be true.
     */
    public boolean isNegotiationOrder() {
        return this.orderType == 1;
    }

    public String getOriMsg() {
        return oriMsg;
    }

    public void setOriMsg(String oriMsg) {
        this.oriMsg = oriMsg;
    }

    public String getTranslatedMsg() {
        return translatedMsg;
    }

    public void setTranslatedMsg(String translatedMsg) {
        this.translatedMsg = translatedMsg;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    /**
     * Set by parseFrom(PersonMessage) or by the setter; other sources keep the default 0.
     */
    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
