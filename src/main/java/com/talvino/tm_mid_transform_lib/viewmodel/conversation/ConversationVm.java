package com.talvino.tm_mid_transform_lib.viewmodel.conversation;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.utility.TimeUtil;

import commonutil.StringUtils2;
import greendao.gen.Conversation;
import greendao.gen.Friend;
import greendao.gen.Group;
import greendao.gen.Verification;

import chat.item.VerificationPreview;

/**
 * One row of the conversation list: the SDK's conversation with what the row shows (name, head,
 * partner company and flag, pinned, muted, flags and send state), read from the SDK's caches and
 * refreshed by the update methods when that data changes.
 */
public class ConversationVm extends ConversationInfoModel {

    private String conversationName;
    private String conversationHeadUrl;
    private String companyId;
    private String companyStatus;
    private String companyName;
    private String fullName;
    private String nationalUrl;
    private String nationalName;
    private boolean showMsgSendIcon;

    public ConversationVm(ConversationInfoModel model) {
        setConversation(model.getConversation());
        setConversationMessage(model.getConversationMessage());
        setUnread(model.getUnread());
        setWindowOpend(model.isWindowOpend());
        updateConversationInfo();
        updateConversationSendStatus();
    }

    public ConversationInfoModel getConversationInfo() {
        return this;
    }

    public Integer getRecentContactType() {
        return getConversation().getRecentContactType();
    }

    public String getRecentId() {
        return getConversation().getRecentId();
    }

    private int type() {
        Integer type = getConversation() == null ? null : getConversation().getRecentContactType();
        return type == null ? -1 : type;
    }

    private Friend friend() {
        FriendModel model = MTCoreData.getDefault().getFriendModelByfid(getRecentId());
        return model == null ? null : model.getFriend();
    }

    // ---- what the row shows

    public String getConversationName() {
        return conversationName;
    }

    public String getConversationHeadUrl() {
        return conversationHeadUrl;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    /** The company name the chat screen is opened with. */
    public String companyNameToJumpChatlist() {
        return companyName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNationalUrl() {
        return nationalUrl;
    }

    public String getNationalName() {
        return nationalName;
    }

    public boolean isShowNationalUrl() {
        return StringUtils2.isNotEmpty(nationalUrl);
    }

    /** The values shown now, to compare with new data. */
    public String judgeCompanyStatusIsUpdate() {
        return companyStatus;
    }

    public String judgeFullNameIsUpdate() {
        return fullName;
    }

    public String judgeNationalUrlIsUpdate() {
        return nationalUrl;
    }

    public String judgeNationalCodeIsUpdate() {
        return nationalName;
    }

    public boolean isTop() {
        return MTDtManager.getDefault().getTopListMapCache().containsKey(getRecentId());
    }

    public boolean isBottom() {
        return MTDtManager.getDefault().getBottomListCache().contains(getRecentId());
    }

    /** Notifications of this conversation are off (a muted friend or group). */
    public boolean isShowNotify() {
        if (type() == 0) {
            Friend friend = friend();
            return friend != null && Boolean.TRUE.equals(friend.getNoDisturb());
        }
        if (type() == 1) {
            return MTDtManager.getDefault().getGroupSetting(getRecentId(), MTCoreData.getDefault().getUserid()) == 1;
        }
        return false;
    }

    public boolean isConversationShowUnreadTv() {
        return getUnread() > 0;
    }

    /** Unread shown as a count (else as a dot, for a muted conversation). */
    public boolean isShowUnReadCountStyle() {
        return getUnread() > 0 && !isShowNotify();
    }

    public boolean isShowSuspiciousTip() {
        return Boolean.TRUE.equals(MTDtManager.getDefault().getSuspiciousCache().get(getRecentId()));
    }

    public boolean isShowReportTip() {
        return Boolean.TRUE.equals(MTDtManager.getDefault().getReportFlagCache().get(getRecentId()));
    }

    public boolean isShowAIFlag() {
        return Boolean.TRUE.equals(MTDtManager.getDefault().getAiFlagCache().get(getRecentId()));
    }

    /** The partner waits for a reply. */
    public boolean isShowPendReplyTime() {
        return MTDtManager.getDefault().isInPendReplyList(getRecentId());
    }

    /** Since when the partner waits, as chat time text ("" when not waiting). */
    public String getShowPendReplyTime() {
        return isShowPendReplyTime() ? getInitChatTime() : "";
    }

    public Boolean isReplyingPendMsg() {
        return isShowPendReplyTime();
    }

    /** The last message is the user's own and is not sent (sending or failed). */
    public boolean isShowMsgSendIcon() {
        return showMsgSendIcon;
    }

    public boolean isInitSelfMsgSendStatus() {
        return showMsgSendIcon;
    }

    /** Time of the last message, as the list shows it. */
    public String getInitChatTime() {
        long time = getLastMessageTimestamp();
        return time <= 0 ? "" : TimeUtil.formatChatTime(time);
    }

    // ---- refreshes

    public void updateConversationName() {
        switch (type()) {
            case 0: {
                FriendModel model = MTCoreData.getDefault().getFriendModelByfid(getRecentId());
                conversationName = model == null ? getRecentId() : model.displayName();
                break;
            }
            case 1: {
                Group group = MTCoreData.getDefault().getGroupById(getRecentId());
                conversationName = group == null ? getRecentId() : new GroupInfoModel(group).getGroupDisplayName();
                break;
            }
            case 3: {
                OfficialInfoModel official = officialInfo();
                conversationName = official == null ? getRecentId() : official.getOfficialName();
                break;
            }
            case ContactTypes.VERIFICATION: {
                // the newest friend request: its sender's name, and its preview as the row's text; the requests unread
                Verification request = DBHelper.getDefault().getVerificationService().getNewVerification(MTCoreData.getDefault().getUserid());
                updateConversionVerilication();
                conversationName = request == null ? getRecentId() : request.getSrcUserName();
                if (request != null) {
                    MessageInfo preview = new MessageInfo();
                    preview.setMsgType(MTMessageType.TEXT);
                    preview.setMessage(new VerificationPreview(request, type(), conversationName).getPlainText());
                    setConversationMessage(preview);
                }
                break;
            }
            default:
                conversationName = getRecentId();
        }
    }

    private OfficialInfoModel officialInfo() {
        return MTCoreData.getDefault().findOfficialInfoVmById(MTCoreData.getDefault().getUserid(), getRecentId());
    }

    public void updateConversationAvator() {
        if (type() == 3) {
            updateConversationPublicIcon();
            return;
        }
        Friend friend = type() == 0 ? friend() : null;
        conversationHeadUrl = friend == null ? "" : friend.getUserAvatarUrl();
    }

    public void updateConversationPublicIcon() {
        OfficialInfoModel official = officialInfo();
        conversationHeadUrl = official == null || official.getOfficialAccountInfo() == null ? ""
                : official.getOfficialAccountInfo().getHeadId();
    }

    public void updateConmanyStatus() {
        Friend friend = friend();
        companyId = friend == null ? null : friend.getCompanyId();
        companyStatus = friend == null ? null : friend.getCompanyStatus();
    }

    public void updateCompanyName() {
        Friend friend = friend();
        companyName = friend == null ? null : friend.getCompanyName();
    }

    public void updateFullName() {
        Friend friend = friend();
        fullName = friend == null ? null : friend.getFullName();
    }

    public void updateNationalUrl() {
        Friend friend = friend();
        nationalUrl = friend == null ? null : friend.getUserNationalUrl();
    }

    public void updateNationalName() {
        Friend friend = friend();
        nationalName = friend == null ? null : friend.getUserNational();
    }

    /** Name, head and partner data again from the caches. */
    public void updateConversationInfo() {
        updateConversationName();
        updateConversationAvator();
        if (type() == 0) {
            updateConmanyStatus();
            updateCompanyName();
            updateFullName();
            updateNationalUrl();
            updateNationalName();
        }
    }

    /** The last message again from the SDK's last-message cache. */
    public void updateConversationMessage() {
        MessageInfo last = MTDtManager.getDefault().lastestMessage(getRecentId(), type());
        if (last != null) {
            setConversationMessage(last);
        }
        updateConversationSendStatus();
    }

    public void updateConversationSendStatus() {
        MessageInfo last = getConversationMessage();
        showMsgSendIcon = last != null && MTCoreData.getDefault().getUserid().equals(last.getFromUserId())
                && last.getSendStatus() != MessageInfo.SEND_STATUS_SUCCESS;
    }

    /** Last message and unread count again from the local store. */
    public void updateConversationUnread() {
        MTCmd.LOCAL_REFRESHCONVERSATION.getProcessor().doRequest(this);
    }

    /**
     * Shows a new message; a received one counts as unread when it is newer than the last-read
     * time lastReadTimestamp and the window is closed.
     */
    @Override
    public void updateConversation(MessageInfo messageInfo, long lastReadTimestamp, boolean isRemoteMessage) {
        super.updateConversation(messageInfo, lastReadTimestamp, !isRemoteMessage);
        updateConversationSendStatus();
    }

    /** The draft conversation's text changed: its last message again. */
    public void updateConversionDraftMsg() {
        updateConversationMessage();
    }

    /** The verification conversation: its unread requests since it was last read. */
    public void updateConversionVerilication() {
        String userId = MTCoreData.getDefault().getUserid();
        // read up to the entry's latest read mark, whichever requester the entry named then
        long lastRead = DBHelper.getDefault().getLastTimestampService()
                .getDataTimestampByType(userId, ContactTypes.VERIFICATION);
        setUnread(DBHelper.getDefault().getVerificationService().unreadCount(userId, lastRead));
    }

    // The suspicious/report tips, the AI flag and the pending-reply state are read live from the
    // SDK caches by their getters, so their refreshes keep nothing of their own.

    public void updateSuspiciousAndReportTip() {
    }

    public void updateAIFlag() {
    }

    public void updatePendReplyTime() {
    }

    public void checkIsShowPendReplyTime() {
    }
}
