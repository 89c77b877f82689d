/*
 * Wraps a MessageInfo as an adapter list entity and maps its IM message type number to one of the
 * view-type constants declared here. getItemType first checks MTCoreData's unsupported-type list
 * and then walks a chain of numeric comparisons. Several IM types share one view type, for example
 * 53 and 67 both give FAQ_ANSWER_VIDEO, and types 1 and 66 can both give Image. Anything unmatched
 * returns UN_KNOW (99). The mapping is recomputed on each call.
 */
package com.tm.support.mic.tmsupmicsdk.bean.msgRecord;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

public class MsgRecordItem implements MultiItemEntity {
    /**
     * Must be non-null before getItemType runs, which dereferences it without a check.
     */
    private MessageInfo messageInfo;

    public MsgRecordItem(MessageInfo message) {
        this.messageInfo = message;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    /**
     * Returned both for types MTCoreData reports as unsupported and for any type no branch
     * matches.
     */
    public static final int UN_KNOW = 99;


    /**
     * View-type values returned by getItemType; each must stay distinct so the adapter can pick a
     * layout per value.
     */
    public static final int Text = 1;// 聊天文本消息
    public static final int Image = 2;
    public static final int Audio = 3;

    public static final int File = 4; // 文件消息

    public static final int Rtc = 5;//语音视频通话消息

    public static final int AUTO_REPLY = 6;// 自助回复消息

    public static final int Access_page = 7;//自助Access_page消息


    public static final int SELF_REVOKE_MESSAGE = 8;//自己自己撤回消息

    public static final int REVOKE_MESSAGE = 9;// 撤回消息

    public static final int SOCIAL_RISK = 10;


    public static final int SHORT_VIDEO = 11;// 短视频
    public static final int FAQ_LIST = 12; //自助FAQ列表
    public static final int FAQ_QUESTION = 13; //转人工生成的文字消息
    public static final int FAQ_ANSWER_TEXT = 14;//自助FAQ文本消息
    public static final int FAQ_ANSWER_CARD = 15;//自助FAQ图文消息
    public static final int FAQ_ANSWER_VIDEO = 16;//自助FAQ套餐消息
    public static final int INQUIRY_MSG = 17;// 发送询价消息
    public static final int ASSIGN_MSG = 18;// 分配技能组消息
    public static final int CATALOG_MSG = 19;// 目录消息
    public static final int ORDER_MSG = 21;// 订单消息
    public static final int NEW_ASSIGN_MSG = 22;// 分配坐席消息
    public static final int NEW_VISITOR_REGISTED_MSG = 23;// 上下线消息
    public static final int FAQ_ANSWER_MULTI_MEDIA_VALUE = 24;// 视频
    public static final int SOURCING_AI_SYSTEM_MSG = 25;// Sourcing AI session

    @Override
    public int getItemType() {
        //先判断IM过来的消息类型
        int im_msgType = this.messageInfo.getMsgType().value();

        // Runs before every mapping, so even type 0 yields UN_KNOW if MTCoreData lists it.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(im_msgType)) {
            return UN_KNOW;
        }
        if (im_msgType == 0) {
            return Text;
        } else if (im_msgType == 1) {//图片或语音
            // Type 1 is split by metadata: picture is tested before audio, so metadata with both
            // flags gives Image, and null metadata or neither flag falls through to UN_KNOW.
            MessageMeta messageMeta = messageInfo.getMsgMeta();
            if (messageMeta != null && messageMeta.isPic()) {
                return Image;
            }
            if (messageMeta != null && messageMeta.isAudio()) {
                return Audio;
            }
        } else if (im_msgType == 7) {//文件
            return File;
        } else if (im_msgType == 36
                || im_msgType == 37) {//音视频
            // Types 36 and 37 share one view type.
            return Rtc;
        } else if (im_msgType == 5) {//自动回复
            return AUTO_REPLY;
        } else if (im_msgType == MTMessageType.ACCESS_PAGE_MESSAGE.value()) {
            MessageMeta access_page_messageMeta = messageInfo.getMsgMeta();
            if (access_page_messageMeta != null && access_page_messageMeta.isAccessPage()) {//自助Access_page消息
                return Access_page;
            }
        } else if (im_msgType == 200) {//自己撤回
            // 200 and 201 separate a revoke by the user from one by someone else.
            return SELF_REVOKE_MESSAGE;
        } else if (im_msgType == 201) {//撤回
            return REVOKE_MESSAGE;
        } else if (im_msgType == 46) {   // 短视频
            return SHORT_VIDEO;
        } else if (im_msgType == 49) {//自助FAQ列表
            return FAQ_LIST;
        } else if (im_msgType == 50) {//转人工生成的文字消息
            return FAQ_QUESTION;
        } else if (im_msgType == 51) {//文字
            return FAQ_ANSWER_TEXT;
        } else if (im_msgType == 52) {//卡片
            return FAQ_ANSWER_CARD;
        } else if (im_msgType == 53 || im_msgType == 67) {//套餐
            // Types 53 and 67 share this view type.
            return FAQ_ANSWER_VIDEO;
        } else if (im_msgType == 55) {//询价消息
            return INQUIRY_MSG;
        } else if (im_msgType == 56
                || im_msgType == 57
                || im_msgType == 58) {//分配技能组消息
            // Types 56, 57 and 58 all map here.
            return ASSIGN_MSG;
        } else if (im_msgType == 66) {//图片
            // Type 66 becomes Image without the metadata check that type 1 needs.
            return Image;
        } else if (im_msgType == 74) {//目录消息
            return CATALOG_MSG;
        } else if (im_msgType == 73) {//订单
            return ORDER_MSG;
        } else if (im_msgType == 76
                || im_msgType == 77
                || im_msgType == 78
                || im_msgType == 79) {
            // Types 76 to 79 inclusive map to one view type.
            return NEW_ASSIGN_MSG;
        } else if (im_msgType == 80
                || im_msgType == 81
                || im_msgType == 82
                || im_msgType == 83) {//上下消息
            // Types 80 to 83 inclusive map here.
            return NEW_VISITOR_REGISTED_MSG;
        } else if (im_msgType == 84
                || im_msgType == 85) {//视频
            // Types 84 and 85 map here.
            return FAQ_ANSWER_MULTI_MEDIA_VALUE;
        } else if (im_msgType == 88) {
            return SOURCING_AI_SYSTEM_MSG;
        }

        // Example: type 1 with null metadata, or a type such as 999 that no branch lists, ends
        // here as 99.
        return UN_KNOW;
    }

}
