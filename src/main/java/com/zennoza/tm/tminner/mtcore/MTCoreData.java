package com.zennoza.tm.tminner.mtcore;

import com.zennoza.tm.tminner.android.pojo.ActiveStatus;
import com.zennoza.tm.tminner.android.pojo.req.FirstFetchRecord;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendInfoPatch;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import greendao.gen.Account;
import greendao.gen.ChatDraftMsg;
import greendao.gen.Conversation;
import greendao.gen.FileInfo;
import greendao.gen.Friend;
import greendao.gen.Group;
import greendao.gen.GroupFileInfo;
import greendao.gen.HistoryConversation;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.OfficialAccountSubMenu;
import greendao.gen.OfficialMenu;
import greendao.gen.OfficialAccountInfo;
import greendao.gen.PersonMessage;
import greendao.gen.UploadFile;
import greendao.gen.Verification;

/**
 * The IM session state of the logged-in user: who is logged in and how (credentials, token, site),
 * the in-memory conversation, friend, group and official account lists, the switches the login's
 * platform data sets, and shortcuts to the friend and file tables.
 */
public class MTCoreData {

    private static final MTCoreData DEFAULT = new MTCoreData();

    // flags and values the processors read and write directly
    public volatile boolean isCheckConnect;
    public volatile boolean isFetchAbnormalAccount;
    public volatile boolean isFetchPersonTime;
    public volatile boolean isSwitchLogin;
    public volatile boolean isFirstAiMsg;
    public volatile String isFirstAiMsgId;
    public volatile int retryCount;
    /** Time zone offset of the current user. */
    public volatile int offset;
    public volatile int pendingReplyDisplayDuration;
    public volatile long visitorMergeTimestamp;
    public volatile boolean showActiveStatus;
    public volatile boolean autoTranslateSwitch;
    public volatile boolean e2eMetricSwitch;
    public volatile boolean serviceEnable = true;
    public volatile List<String> riskFileTypes = new ArrayList<>();
    public volatile String serverDcName;
    public volatile String domainUserid;
    /** The chat partner of the open chat window. */
    public volatile String chatUid;
    /** Cookie value for file downloads. */
    public volatile String fileToken;
    public volatile int[] unSupportMsgType;

    private volatile UserInfoModel selfInfo;
    private volatile MessageModel messageModel;
    private volatile FirstFetchRecord firstFetchRecord;
    private volatile ActiveStatus activeStatus;

    private volatile String loginName;
    private volatile String loginPwd;
    private volatile String token;
    private volatile String lgSite;

    private volatile boolean readReceiptSwitch;
    private volatile boolean bomGlobalSwitch;
    private volatile int micKeyDept;
    private volatile List<String> unSupportLanguages = new ArrayList<>();
    private volatile List<String> contactIds = new ArrayList<>();
    private final Map<Integer, String> unSupportMsgContents = new ConcurrentHashMap<>();
    private final Set<String> rtcRoomIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private volatile AllConversationInfoModel allConversationInfoModel = new AllConversationInfoModel();
    private volatile AllFriendGroupsModel allFriendGroupsModel = new AllFriendGroupsModel();
    private volatile AllGroupDivideModel allGroupDivideModel = new AllGroupDivideModel();
    private volatile AllOfficialInfoModel allOfficialInfoModel = new AllOfficialInfoModel();

    private MTCoreData() {
    }

    public static MTCoreData getDefault() {
        return DEFAULT;
    }

    // ---- the logged-in user

    /** The logged-in user's id; "" before a login. */
    public String getUserid() {
        Account account = getCurrentAccount();
        return account == null || account.getUserId() == null ? "" : account.getUserId();
    }

    public String getCurrentUserId() {
        return getUserid();
    }

    public Account getCurrentAccount() {
        UserInfoModel info = selfInfo;
        return info == null ? null : info.getAccount();
    }

    public UserInfoModel getSelfInfo() {
        return selfInfo;
    }

    public void setSelfInfo(UserInfoModel selfInfo) {
        this.selfInfo = selfInfo;
    }

    /** Puts the (re-read) account into the self info. */
    public void updateUserAccount(Account account) {
        UserInfoModel info = selfInfo;
        if (info == null) {
            info = new UserInfoModel();
            selfInfo = info;
        }
        info.setAccount(account);
    }

    public String getDomainUserid() {
        return domainUserid;
    }

    public void setDomainUserid(String domainUserid) {
        this.domainUserid = domainUserid;
    }

    public void setMicKeyDept(int micKeyDept) {
        this.micKeyDept = micKeyDept;
    }

    // ---- how the user logs in

    public void setSendLoginReq(boolean sendLoginReq) {
        MTDtManager.getDefault().isSendLoginReq = sendLoginReq;
    }

    /** A login with name and password. */
    public void setLoginInfo(String loginName, String loginPwd) {
        this.loginName = loginName;
        this.loginPwd = loginPwd;
    }

    /** A login with a token on a login site. */
    public void setLoginTokenInfo(String token, String lgSite) {
        this.token = token;
        this.lgSite = lgSite;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getToken() {
        return token;
    }

    public String getLgSite() {
        return lgSite;
    }

    // ---- switches from the login's platform data

    public boolean isReadReceiptSwitch() {
        return readReceiptSwitch;
    }

    public void setReadReceiptSwitch(boolean readReceiptSwitch) {
        this.readReceiptSwitch = readReceiptSwitch;
    }

    public boolean isBomGlobalSwitch() {
        return bomGlobalSwitch;
    }

    public void setBomGlobalSwitch(boolean bomGlobalSwitch) {
        this.bomGlobalSwitch = bomGlobalSwitch;
    }

    public ActiveStatus getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(ActiveStatus activeStatus) {
        this.activeStatus = activeStatus;
    }

    /** The app does not show messages of this type (set through the chat user config). */
    public boolean isExitUnSupportMsgType(int msgType) {
        int[] types = unSupportMsgType;
        if (types == null) {
            return false;
        }
        for (int type : types) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }

    public void setUnSupportLanguages(List<String> unSupportLanguages) {
        this.unSupportLanguages = unSupportLanguages;
    }

    public List<String> getContactIds() {
        return contactIds;
    }

    public void setContactIds(List<String> contactIds) {
        this.contactIds = contactIds == null ? new ArrayList<String>() : contactIds;
    }

    /** Rooms whose RTC notice was already handled. */
    public Set<String> getRtcRoomIds() {
        return rtcRoomIds;
    }

    public FirstFetchRecord getFirstFetchRecord() {
        return firstFetchRecord;
    }

    public void setFirstFetchRecord(FirstFetchRecord firstFetchRecord) {
        this.firstFetchRecord = firstFetchRecord;
    }

    // ---- the last SDK event and the lists

    public MessageModel getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public AllConversationInfoModel getAllConversationInfoModel() {
        return allConversationInfoModel;
    }

    public AllFriendGroupsModel getAllFriendGroupsModel() {
        return allFriendGroupsModel;
    }

    public AllGroupDivideModel getAllGroupDivideModel() {
        return allGroupDivideModel;
    }

    public void setAllGroupDivideModel(AllGroupDivideModel allGroupDivideModel) {
        this.allGroupDivideModel = allGroupDivideModel;
    }

    public AllOfficialInfoModel getAllOfficialInfoModel() {
        return allOfficialInfoModel;
    }

    public void setAllOfficialInfoModel(AllOfficialInfoModel allOfficialInfoModel) {
        this.allOfficialInfoModel = allOfficialInfoModel;
    }

    /** Forgets the logged-in user and everything loaded for it (a logout or a failed login). */
    public void resetAllCache() {
        selfInfo = null;
        messageModel = null;
        firstFetchRecord = null;
        activeStatus = null;
        domainUserid = null;
        chatUid = null;
        fileToken = null;
        token = null;
        lgSite = null;
        loginName = null;
        loginPwd = null;
        isCheckConnect = false;
        isFetchAbnormalAccount = false;
        isFetchPersonTime = false;
        isFirstAiMsg = false;
        isFirstAiMsgId = null;
        retryCount = 0;
        contactIds = new ArrayList<>();
        rtcRoomIds.clear();
        allConversationInfoModel = new AllConversationInfoModel();
        allFriendGroupsModel = new AllFriendGroupsModel();
        allGroupDivideModel = new AllGroupDivideModel();
        allOfficialInfoModel = new AllOfficialInfoModel();
    }

    // ---- friends and groups

    public FriendModel getFriendModelByfid(String friendUserId) {
        return MTDtManager.getDefault().findFriendModelByFriendUid(friendUserId);
    }

    public void putFriendInfoVm(String friendUserId, FriendModel friendModel) {
        MTDtManager.getDefault().addOrUpdateFriendInfoModel(friendUserId, friendModel);
    }

    public FriendModel addOrUpdateUserDetail(Friend friend) {
        return MTDtManager.getDefault().addOrUpdateFriendDetail(friend);
    }

    public Friend findFriendByFriendUserId(String friendUserId) {
        return MTDtManager.getDefault().findFriendByFriendUserId(friendUserId);
    }

    public Friend getFriendByFriendUid(String userId, String friendUserId) {
        return DBHelper.getDefault().getFriendDb().getFriend(userId, friendUserId);
    }

    /** The friend's domain user id, or null when there is no such friend. */
    public String getFriendDomainUserId(String userId, String friendUserId) {
        Friend friend = getFriendByFriendUid(userId, friendUserId);
        return friend == null ? null : friend.getDomainUserId();
    }

    public boolean getIsFriend(String userId, String friendUserId) {
        return MTDtManager.getDefault().isFriendShip(userId, friendUserId);
    }

    public Friend updateFriendCompanyIdAndStatus(String userId, String friendUserId, String companyId, String companyStatus) {
        return DBHelper.getDefault().getFriendDb().updateFriendCompanyIdAndStatus(userId, friendUserId, companyId, companyStatus);
    }

    public Friend updateFriendCompanyName(String userId, String friendUserId, String companyName) {
        return DBHelper.getDefault().getFriendDb().updateFriendCompanyName(userId, friendUserId, companyName);
    }

    public Friend updateFriendFullName(String userId, String friendUserId, String fullName) {
        return DBHelper.getDefault().getFriendDb().updateFriendFullName(userId, friendUserId, fullName);
    }

    public Friend updateFriendNationalUrl(String userId, String friendUserId, String url) {
        return DBHelper.getDefault().getFriendDb().updateFriendNationalUrl(userId, friendUserId, url);
    }

    public Friend updateFriendNationalCode(String userId, String friendUserId, String code) {
        return DBHelper.getDefault().getFriendDb().updateFriendNationalCode(userId, friendUserId, code);
    }

    public List<Friend> updateFriendInfoBatch(String userId, List<FriendInfoPatch> patches) {
        return DBHelper.getDefault().getFriendDb().updateFriendInfoBatch(userId, patches);
    }

    public Group getGroupById(String groupId) {
        return MTDtManager.getDefault().findGroupInfoById(groupId);
    }

    public String getGroupUserNameByUserId(String groupId, String userId) {
        return MTDtManager.getDefault().getGroupUserNameByUserId(groupId, userId);
    }

    // ---- official accounts

    public OfficialAccountInfo findOfficialAccount(String userId, String officialAccountId) {
        return DBHelper.getDefault().getOfficialAccountInfoService().getOfficialAccount(userId, officialAccountId);
    }

    public OfficialInfoModel findOfficialInfoVmById(String userId, String officialAccountId) {
        return MTDtManager.getDefault().findOfficialInfoVmById(userId, officialAccountId);
    }

    /** The stored official accounts of the user. */
    public List<OfficialAccountInfo> getAllOfficialAccountInfos(String userId) {
        List<OfficialAccountInfo> infos = new ArrayList<>();
        for (String id : DBHelper.getDefault().getOfficialAccountInfoService().getOfficialAccoutIds(userId)) {
            OfficialAccountInfo info = findOfficialAccount(userId, id);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    // ---- tables the chat screens use

    /** The stored conversations of the logged-in user. */
    public List<Conversation> getConversionList() {
        return DBHelper.getDefault().getConversationService().getAll(getUserid());
    }

    public PersonMessage findPersonMsgByMsgId(String userId, String svrMsgId) {
        return DBHelper.getDefault().getPersonMessagService().findPersonMsgByMsgId(userId, svrMsgId);
    }

    public Account findAccount(String userId) {
        return DBHelper.getDefault().getAccountService().getAccount(userId);
    }

    public void addOrUpdateLastTime(String userId, String contactId, int type, long timestamp) {
        DBHelper.getDefault().getLastTimestampService().addOrUpdate(userId, contactId, type, timestamp);
    }

    public ChatDraftMsg findChatDraftMsg(String userId, Integer chatType, String chatId) {
        return DBHelper.getDefault().getChatDraftMsgService().getChatDraftMsg(userId, chatType, chatId);
    }

    public List<Verification> findAllVerification(String userId) {
        return DBHelper.getDefault().getVerificationService().getAll(userId);
    }

    public void addOrUpdateVerification(String userId, Verification verification) {
        DBHelper.getDefault().getVerificationService().addOrUpdate(userId, verification);
    }

    public FileInfo findFileInfoByFildId(String userId, String fileId) {
        return DBHelper.getDefault().getFilesService().getFileInfo(userId, fileId);
    }

    public FileInfo findFileInfoByFildIdAndSvrMsgId(String userId, String fileId, String svrMsgId) {
        return DBHelper.getDefault().getFilesService().getFileInfo(userId, fileId, svrMsgId);
    }

    public boolean isExitFileInfo(String userId, String fileId) {
        return findFileInfoByFildId(userId, fileId) != null;
    }

    /** Download state of the file of a message ("" when it was never stored). */
    public String findDownLoadFileStatus(String userId, String fileId, String svrMsgId) {
        FileInfo fileInfo = findFileInfoByFildIdAndSvrMsgId(userId, fileId, svrMsgId);
        return fileInfo == null || fileInfo.getFileStatus() == null ? "" : fileInfo.getFileStatus();
    }

    public void updatePersonFileStatus(String userId, String fileId, String svrMsgId, String fileStatus) {
        DBHelper.getDefault().getFilesService().updateFileStatus(userId, fileId, svrMsgId, fileStatus);
    }

    public GroupFileInfo findGroupFileByFildId(String userId, String groupId, String recId) {
        return DBHelper.getDefault().getGroupFilesService().getGroupFileInfo(userId, groupId, recId);
    }

    /** Download state of a group file ("" when it was never stored). */
    public String findDownLoadGroupFileStatus(String userId, String groupId, String recId) {
        GroupFileInfo fileInfo = findGroupFileByFildId(userId, groupId, recId);
        return fileInfo == null || fileInfo.getFileStatus() == null ? "" : fileInfo.getFileStatus();
    }

    public void updateGroupFileStatus(String userId, String recId, String fileStatus) {
        DBHelper.getDefault().getGroupFilesService().updateFileStatus(userId, recId, fileStatus);
    }

    public void addOrUpdateFileInfo(String userId, String fileId, FileInfo fileInfo) {
        DBHelper.getDefault().getFilesService().addOrUpdate(userId, fileId, fileInfo);
    }

    public void addOrUpdateForUploadFile(UploadFile uploadFile) {
        DBHelper.getDefault().getUploadFileService().addOrUpdate(uploadFile);
    }

    public UploadFile findUploadFileByTempId(String userId, String tempFileId) {
        return DBHelper.getDefault().getUploadFileService().findUploadFile(userId, tempFileId);
    }

    /** An upload task is stored under that id. */
    public boolean judgeFileIsExist(String userId, String taskId) {
        return DBHelper.getDefault().getUploadFileService().isExist(userId, taskId);
    }

    public void updateUploadDataVision(String userId, String tempFileId) {
        DBHelper.getDefault().getUploadFileService().updateUploadDataVision(userId, tempFileId);
    }

    public void updateFileUploadStatus(String userId, String taskId, String status) {
        DBHelper.getDefault().getUploadFileService().updateUploadStatus(userId, taskId, status);
    }

    public void deleteUploadFileByfileId(String userId, String fileId) {
        DBHelper.getDefault().getUploadFileService().delete(userId, fileId);
    }

    // ---- members the chat screens call

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public String getChatUid() {
        return chatUid;
    }

    /** Same as isExitUnSupportMsgType. */
    public boolean isExitUnSupportMsg(int msgType) {
        return isExitUnSupportMsgType(msgType);
    }

    /**
     * The text to show for an unsupported type, or null when none was set (callers then show their
     * generic text).
     */
    public String getUnSupportMsgContent(int msgType) {
        return unSupportMsgContents.get(msgType);
    }

    /** Sets (or with a null or empty content, clears) the text shown for an unsupported type. */
    public void setUnSupportMsgContent(int msgType, String content) {
        if (content == null || content.isEmpty()) {
            unSupportMsgContents.remove(msgType);
        } else {
            unSupportMsgContents.put(msgType, content);
        }
    }

    /**
     * The friend's domain user id from the in-memory friend cache only (no database read): RESOLVED
     * with the id, RESOLVED_EMPTY when the cached friend has no domain id, PENDING when the friend is
     * not cached yet (the caller may look it up later).
     */
    public DomainUserIdResult getFriendDomainUserIdPure(String userId, String friendUserId) {
        if (friendUserId == null || friendUserId.isEmpty()) {
            return DomainUserIdResult.resolvedEmpty();
        }
        FriendModel model = MTDtManager.getDefault().findFriendModelByFriendUid(friendUserId);
        if (model == null || model.getFriend() == null) {
            return DomainUserIdResult.pending();
        }
        return DomainUserIdResult.resolved(model.getFriend().getDomainUserId());
    }

    /** The id of the user's blacklist friend group, or null. */
    public String findBlackListGroupId(String userId) {
        return DBHelper.getDefault().getFriendGroupDB().getBlackListGroupId(userId);
    }

    /**
     * True when the friend is NOT connected to the logged-in user: not in one of the user's friend
     * groups, or in the stranger or blacklist group.
     */
    public boolean getFriendConnectStatus(String friendUserId) {
        if (friendUserId == null || friendUserId.isEmpty()) {
            return true;
        }
        return !getIsFriend(getUserid(), friendUserId);
    }

    /**
     * Whether the friend with this domain id is online: the cached friend has at least one
     * equipment in its status list (the server lists only connected equipments). Unknown friends
     * are offline.
     */
    public boolean getFriendOnlineStatus(String domainUserId) {
        if (domainUserId == null || domainUserId.isEmpty()) {
            return false;
        }
        Friend friend = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(getUserid(), domainUserId);
        if (friend == null) {
            return false;
        }
        FriendModel model = MTDtManager.getDefault().findFriendModelByFriendUid(friend.getFriendUserId());
        return model != null && !model.getStatusList().isEmpty();
    }

    /** Same as findChatDraftMsg: the stored draft of the chat, or null. */
    public ChatDraftMsg findChatDraftMsgFromDB(String userId, Integer chatType, String chatId) {
        return findChatDraftMsg(userId, chatType, chatId);
    }

    /** The logged-in user's history entries (contacts the server listed before), newest first. */
    public List<HistoryConversation> getHisConversionList() {
        return DBHelper.getDefault().getHistoryConvserastionService().getAll(getUserid());
    }

    /** The chat's messages whose stored text contains keyWord, newest first. */
    public List<PersonMessage> searchPersonMsgByKeyWord(String userId, String friendUid, String keyWord) {
        return DBHelper.getDefault().getPersonMessagService().searchByKeyword(userId, friendUid, keyWord);
    }

    /** The account's menus, in their index order. */
    public List<OfficialMenu> findOfficialMenus(String userId, String officialAccountId) {
        return DBHelper.getDefault().getOfficialMenuService().getMenus(userId, officialAccountId);
    }

    /**
     * The account's newest 20 stored messages before timestamp (all when 0), oldest first, as
     * message infos.
     */
    public List<MessageInfo> findOfficialMsg(String userId, String officialAccountId, long timestamp) {
        List<OfficialAccountMsg> stored = DBHelper.getDefault().getOfficialAccountMsgService()
                .getOfficialMsgByTime(userId, officialAccountId, timestamp, 20);
        List<MessageInfo> infos = new ArrayList<>();
        if (stored == null) {
            return infos;
        }
        for (int i = stored.size() - 1; i >= 0; i--) {
            MessageInfo info = new MessageInfo();
            info.parseFrom(stored.get(i));
            infos.add(info);
        }
        return infos;
    }

    /**
     * Received messages after the timestamp (milliseconds as text; not a number counts as 0) that
     * carry the page the buyer was viewing.
     */
    public int getUnReadAccessPageNum(String timestamp) {
        long since = 0;
        try {
            since = Long.parseLong(timestamp == null ? "0" : timestamp.trim());
        } catch (NumberFormatException ignored) {
            since = 0;
        }
        return DBHelper.getDefault().getPersonMessagService().countAccessPageMessages(getUserid(), since);
    }

    /**
     * The sender's name for a notification: in a group the member name, in a one-to-one chat the
     * friend's remark, nickname or name; else the message's sender name, else the sender id.
     */
    public String dealWithMsgSendName(MessageInfo message) {
        if (message == null) {
            return "";
        }
        String fromUserId = message.getFromUserId();
        String name = null;
        if (message.getContactType() != null && message.getContactType() == 1 && message.getToGroupId() != null) {
            name = getGroupUserNameByUserId(message.getToGroupId(), fromUserId);
        } else if (fromUserId != null) {
            FriendModel model = MTDtManager.getDefault().findFriendModelByFriendUid(fromUserId);
            if (model != null) {
                name = model.displayName();
            }
        }
        if (name == null || name.isEmpty()) {
            name = message.getFromUserName();
        }
        if (name == null || name.isEmpty()) {
            name = fromUserId;
        }
        return name == null ? "" : name;
    }

    /**
     * A one-line preview of the message for a notification (MessageDecoder.getPreviewText): the
     * text of text messages, a bracketed label for media and cards; an official account's message
     * as MessageDecoder.parserOfficialText words it (its title, else its text).
     */
    public String dealWithConversationLastMsg(MessageInfo message) {
        return message == null ? "" : message.getOfficialMsgType() != null ? MessageDecoder.parserOfficialText(message)
                : MessageDecoder.getPreviewText(message);
    }

    /** The sub-menus of an official account's first-level menu. */
    public List<OfficialAccountSubMenu> findSubMenuList(String userId, String firstMenuId) {
        return DBHelper.getDefault().getSubMenuService().getSubMenus(userId, firstMenuId);
    }
}
