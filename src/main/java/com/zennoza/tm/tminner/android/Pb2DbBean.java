/*
 * Converts chat data between three forms: server protobuf messages, greenDAO database rows, and
 * the MessageInfo view model used by the UI. The view-model readers wrap MessageInfo.parseFrom.
 * The view-model writers build fresh rows and fill the sender identity from the MTCoreData
 * singleton. Most protobuf methods take an existing row, reject a null one through checkObject,
 * overwrite its fields in place and return the same instance, so callers can merge server updates
 * into stored records. Optional protobuf fields are copied only when present, which keeps the
 * stored value when the server omits them.
 */
package com.zennoza.tm.tminner.android;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.rtc.RtcMessageBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AssignedMsgItem;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TmUserInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.schedule.ScheduleInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.schedule.ScheduleTipMsg;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.DeviceMessage;
import greendao.gen.Friend;
import greendao.gen.Group;
import greendao.gen.GroupDivide;
import greendao.gen.GroupFileInfo;
import greendao.gen.GroupMessageDB;
import greendao.gen.GroupUser;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;
import greendao.gen.ScheduleInfo;

import commonutil.StringUtils2;
import json.JsonUtils;

public class Pb2DbBean {

    /**
     * Shared guard for the in-place protobuf mappers; it turns a null destination into a checked
     * Exception before any setter runs, so callers must handle or declare Exception.
     */
    private static void checkObject(Object obj) throws Exception {
        if (obj == null) {
            throw new Exception("destination object is null ");
        }
    }


    /**
     * Builds a new view model and lets MessageInfo.parseFrom read the row; the next two methods,
     * and the official and RTC readers, follow the same pattern for their row types.
     */
    public static MessageInfo deviceDBToMesssageVM(DeviceMessage deviceMessage) {
        MessageInfo temp = new MessageInfo();
        temp.parseFrom(deviceMessage);
        return temp;
    }

    public static MessageInfo friendDBToMesssageVM(PersonMessage personMessage) {
        MessageInfo temp = new MessageInfo();
        temp.parseFrom(personMessage);
        return temp;
    }

    public static MessageInfo groupDBToMesssageVM(GroupMessageDB groupMessageDB) {
        MessageInfo temp = new MessageInfo();
        temp.parseFrom(groupMessageDB);
        return temp;
    }

    /**
     * Builds a new device-message row from a view model, taking the owner id from the logged-in
     * account rather than from the message. The equipment codes and play flag are fixed values,
     * not copied from msgVm.
     */
    public static DeviceMessage messageToDeviceDb(MessageInfo msgVm) {
        DeviceMessage db = new DeviceMessage();
        db.setTimestamp(msgVm.getTimestamp());
        db.setUserId(MTCoreData.getDefault().getSelfInfo().getAccount().getUserId());
        db.setSvrMsgId(msgVm.getSvrMsgId());
        // Resend is copied only when present, so the row keeps its default when the view model has
        // none.
        if (StringUtils2.isNotNull(msgVm.getResend())) {
            db.setResend(msgVm.getResend());
        }
        db.setFromEquipment(4);
        db.setToequipment(1);
        db.setPlay(Boolean.FALSE);
        db.setLocalFile(msgVm.getMediaUrl());
        db.setMsg(msgVm.getMessage());
        // Message metadata is stored as JSON text produced from the MessageMeta object, not as the
        // object itself.
        db.setMeta(JsonUtils.toJson(MessageMeta.class, msgVm.getMsgMeta()));
        db.setMsgType(msgVm.getMsgType().value());
        db.setChatType(msgVm.getContactType());
        // Any positive send status counts as sent: a status of 1 gives true, while 0 or a negative
        // value gives false.
        db.setSendStatus(msgVm.getSendStatus() > 0);
        return db;
    }

    /**
     * Builds a group-message row for a message the current user sends: both the owner id and the
     * group sender id are the logged-in user's id, and the sender name comes from the same
     * account.
     */
    public static GroupMessageDB messageToGroupDb(MessageInfo msgVm) {
        GroupMessageDB db = new GroupMessageDB();
        db.setMsgType(msgVm.getMsgType().value());
        db.setMsg(msgVm.getMessage());
        db.setUserId(MTCoreData.getDefault().getSelfInfo().getAccount().getUserId());
        db.setGroupId(msgVm.getToGroupId());
        db.setGroupUserId(MTCoreData.getDefault().getSelfInfo().getAccount().getUserId());
        // The group name is looked up in local storage by target group id. If no group row exists,
        // the name is left unset instead of failing.
        Group group = MTDtManager.getDefault().findGroupInfoById(msgVm.getToGroupId());
        if (StringUtils2.isNotNull(group)) {
            db.setGroupName(group.getGroupName());
        }
        db.setMediaUrl(msgVm.getMediaUrl());
        db.setSvrMsgId(msgVm.getSvrMsgId());
        if (StringUtils2.isNotNull(msgVm.getResend())) {
            db.setResend(msgVm.getResend());
        }
        db.setTimestamp(msgVm.getTimestamp());
        db.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
        db.setMsgMeta(JsonUtils.toJson(MessageMeta.class, msgVm.getMsgMeta()));
        db.setMediaPlayed(Boolean.FALSE);
        db.setSendStatus(msgVm.getSendStatus() > 0);
        return db;
    }

    /**
     * Builds a private-chat row from a view model, marking it as sent from the Android mobile
     * equipment and with media not yet played.
     */
    public static PersonMessage messageToPersonDb(MessageInfo msgVm) {
        PersonMessage db = new PersonMessage();
        db.setTimestamp(msgVm.getTimestamp());
        // When self info or its account is missing, the owner id falls back to the bare user id
        // from MTCoreData and the sender name stays unset.
        if (!StringUtils2.isNull(MTCoreData.getDefault().getSelfInfo()) && !StringUtils2.isNull(MTCoreData.getDefault().getSelfInfo().getAccount())) {
            db.setUserId(MTCoreData.getDefault().getSelfInfo().getAccount().getUserId());
            db.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
        } else {
            db.setUserId(MTCoreData.getDefault().getUserid());
        }
        db.setSvrMsgId(msgVm.getSvrMsgId());
        if (StringUtils2.isNotNull(msgVm.getResend())) {
            db.setResend(msgVm.getResend());
        }
        db.setExtra(msgVm.getExtra());
        db.setFriendUid(msgVm.getFromUserId());
        db.setToUserId(msgVm.getToUserId());
        // The server message id is written to both svrMsgId and fromSvrMsgId, because a locally
        // created message has no separate origin id.
        db.setFromSvrMsgId(msgVm.getSvrMsgId());
        db.setFromEquipment(Messages.Equipment.MOBILE_ANDROID.name());
        db.setMediaPlayed(Boolean.FALSE);
        db.setMediaUrl(msgVm.getMediaUrl());
        db.setMsg(msgVm.getMessage());
        db.setMsgMeta(JsonUtils.toJson(MessageMeta.class, msgVm.getMsgMeta()));
        db.setMsgType(msgVm.getMsgType().value());
        db.setSendStatus(msgVm.getSendStatus() > 0);
        // A missing read status is stored as 0 instead of null.
        if (StringUtils2.isNull(msgVm.getReadStatus())) {
            db.setReadStatus(0);
        } else {
            db.setReadStatus(msgVm.getReadStatus());

        }
        return db;
    }

    /**
     * Builds an official-account row for the given official id. Numeric enums and statuses become
     * decimal strings; for example, send status 3 is stored as "3".
     */
    public static OfficialAccountMsg messageVmToOfficialDb(String officialId, MessageInfo msgVm) {
        OfficialAccountMsg db = new OfficialAccountMsg();
        db.setUserId(officialId);
        db.setTitle(msgVm.getTitle());
        db.setTimestamp(msgVm.getTimestamp());
        db.setSvrMsgId(msgVm.getSvrMsgId());
        // Numeric enum values are stored as decimal strings, for example a value of 2 becomes "2".
        db.setShowType(msgVm.getShowType().value() + "");
        db.setSendId(msgVm.getSendId());
        db.setOfficialAccountId(msgVm.getOfficialAccountId());
        db.setMsgType(msgVm.getOfficialMsgType().value() + "");
        db.setMsg(msgVm.getMessage());
        db.setFromUserId(msgVm.getFromUserId());
        db.setFromType(msgVm.getFromType().value() + "");
        db.setMeta(msgVm.getOfficialMsgMate());
        db.setStatus(msgVm.getSendStatus() + "");
        // The resend flag is encoded in the index column: true gives "1" and false gives "0".
        db.setIndex(msgVm.getResend() ? "1" : "0");
        return db;
    }

    public static MessageInfo officialDBToMesssageVM(OfficialAccountMsg db) {
        MessageInfo temp = new MessageInfo();
        temp.parseFrom(db);
        return temp;
    }

    public static MessageInfo rtcMsgToMesssageVM(RtcMessageBean db) {
        MessageInfo temp = new MessageInfo();
        temp.parseFrom(db);
        return temp;
    }


    /**
     * Merges a recent-contact response into an existing conversation row, replacing time, type
     * number, recent id and role.
     */
    public static Conversation toConversation(Conversation db, Messages.RecentContactRsp rsp) throws Exception {
        checkObject(db);
        db.setTimestamp(rsp.getTimestamp());
        db.setRecentContactType(rsp.getRecentContactType().getNumber());
        db.setRecentId(rsp.getRecentId());
        db.setRole(rsp.getRole());
        // The merged buyer and visitor ids are overwritten only when the server sends a non-empty
        // value, so an empty field keeps the stored id.
        if (StringUtils2.isNotEmpty(rsp.getMergeBuyerUserId())) {
            db.setMergeBuyerUserId(rsp.getMergeBuyerUserId());
        }
        if (StringUtils2.isNotEmpty(rsp.getMergeVisitorUserId())) {
            db.setMergeVisitorUserId(rsp.getMergeVisitorUserId());
        }
        return db;
    }

    /**
     * Merge variant of toDeviceMsg. It also marks the row as sent, and for message type number 45
     * it replaces the text with a fixed placeholder label.
     */
    public static DeviceMessage toDeviceMessageForMerge(DeviceMessage db, Messages.DeviceMessage nty) throws Exception {
        checkObject(db);
        db.setMsg(nty.getMsg());
        db.setMeta(nty.getMsgMeta());
        db.setMsgType(nty.getMsgType().getNumber());
        db.setTimestamp(nty.getTimestamp());
        db.setSvrMsgId(nty.getSvrMsgId());
        db.setFromEquipment(nty.getFromEquipment().getNumber());
        db.setToequipment(nty.getToEquipment().getNumber());
        db.setSendStatus(true);
        // Chat type is always set to the fixed value 4 for device messages from the server,
        // whatever the protobuf carries.
        db.setChatType(4);
        if (nty.getMsgType().getNumber() == 45) {
            db.setMsg("[会话记录]");
        }
        return db;
    }

    /**
     * Overwrites content, metadata, type, time, server id and equipment numbers of an existing
     * device row from a server notification. Send status is left untouched.
     */
    public static DeviceMessage toDeviceMsg(DeviceMessage deviceMessage, Messages.DeviceMessage nty) throws Exception {
        checkObject(deviceMessage);
        deviceMessage.setMsg(nty.getMsg());
        deviceMessage.setMeta(nty.getMsgMeta());
        deviceMessage.setMsgType(nty.getMsgType().getNumber());
        deviceMessage.setTimestamp(nty.getTimestamp());
        deviceMessage.setSvrMsgId(nty.getSvrMsgId());
        deviceMessage.setFromEquipment(nty.getFromEquipment().getNumber());
        deviceMessage.setToequipment(nty.getToEquipment().getNumber());
        deviceMessage.setChatType(4);
        return deviceMessage;

    }

    /**
     * First fills user fields through toUserInfo, which returns the same db instance. It then
     * overlays friendship settings. Each Enable setting becomes true only when it equals ENABLE;
     * any other value gives false.
     */
    public static Friend toFriendInfo(Friend db, Messages.FriendInfoRsp friendInfoRsp) throws Exception {
        checkObject(db);
        Friend friend = toUserInfo(db, friendInfoRsp.getFriend());
        friend.setOnlineRemind(friendInfoRsp.getOnlineRemind() == Messages.Enable.ENABLE);
        friend.setNoDisturb(friendInfoRsp.getNoDisturbSetting() == Messages.Enable.ENABLE);
        friend.setAcceptNoNotification(friendInfoRsp.getAcceptNoNotification() == Messages.Enable.ENABLE);
        friend.setLastChatTimestamp(friendInfoRsp.getLastChatTimestamp());
        friend.setRemark(friendInfoRsp.getRemark());
        // The domain user id is set again from the nested friend object, the same source
        // toUserInfo already used.
        friend.setDomainUserId(friendInfoRsp.getFriend().getDomainUserId());
        friend.setFriendGroupId(friendInfoRsp.getFriendGroupId());
        return friend;
    }

    /**
     * Fills user fields through toUserInfo, then sets the domain id and domain from the outer
     * response, overriding the domain id copied from the nested user info.
     */
    public static Friend toFriendInfoByDomainUser(Friend db, Messages.DomainUserInfoRsp rsp) throws Exception {
        checkObject(db);
        Friend friend = toUserInfo(db, rsp.getUserInfoRsp());
        friend.setDomainUserId(rsp.getDomainUserId());
        friend.setDomain(rsp.getDomain());

        return friend;
    }

    /**
     * Maps a server private message onto an existing row. Optional fields (sync, resend,
     * ready-to-push, virus status) are written only when present, so stored values survive partial
     * updates.
     */
    public static PersonMessage toFriendMessage(PersonMessage db, Messages.Message msg) throws Exception {

        checkObject(db);

        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        // A revoked message replaces its type with a revoke type. If the revoking user id equals
        // the current user id, the row gets SELF_REVOKE_MESSAGE; otherwise it gets REVOKE_MESSAGE.
        if (msg.getRevoke()) {
            if (msg.getUserId().equals(MTCoreData.getDefault().getUserid())) {
                db.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
            } else {
                db.setMsgType(MTMessageType.REVOKE_MESSAGE.value());
            }
        } else {
            db.setMsgType(msg.getMsgType().getNumber());
        }

        db.setFriendUid(msg.getUserId());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setFromSvrMsgId(msg.getFromSvrMsgId());

        if (msg.hasSync()) {
            // Sync and resend become booleans by comparing the protobuf enum with ENABLE; any
            // other value gives false.
            db.setSync(msg.getSync().equals(Messages.Enable.ENABLE));
        }
        if (msg.hasResend()) {
            db.setResend(msg.getResend().equals(Messages.Enable.ENABLE));
        }

        db.setToUserId(msg.getToUserId());
        db.setFromUserName(msg.getFromUserName());
        db.setFromEquipment(msg.getFromEquipment());
        db.setExtra(msg.getExtra().getNumber());

        if (msg.hasReadyToPush()) {
            db.setReadyToPush(msg.getReadyToPush());
        }
        if (msg.hasVirusStatus()) {
            db.setVirusStatus(msg.getVirusStatus().getNumber());
        }

        if (StringUtils2.isNull(msg.getRead())) {
            db.setReadStatus(0);
        } else {
            db.setReadStatus(msg.getRead().getNumber());
        }
        return db;

    }

    /**
     * Same mapping as toFriendMessage, except that virus status is not copied and message type
     * number 45 replaces the text with a fixed placeholder label.
     */
    public static PersonMessage toFriendMessageForMerge(PersonMessage db, Messages.Message msg) throws Exception {

        checkObject(db);

        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        if (msg.getRevoke()) {
            if (msg.getUserId().equals(MTCoreData.getDefault().getUserid())) {
                db.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
            } else {
                db.setMsgType(MTMessageType.REVOKE_MESSAGE.value());
            }
        } else {
            db.setMsgType(msg.getMsgType().getNumber());
        }

        db.setFriendUid(msg.getUserId());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setFromSvrMsgId(msg.getFromSvrMsgId());

        if (msg.hasSync()) {
            db.setSync(msg.getSync().equals(Messages.Enable.ENABLE));
        }
        if (msg.hasResend()) {
            db.setResend(msg.getResend().equals(Messages.Enable.ENABLE));
        }

        db.setToUserId(msg.getToUserId());
        db.setFromUserName(msg.getFromUserName());
        db.setFromEquipment(msg.getFromEquipment());
        db.setExtra(msg.getExtra().getNumber());

        if (msg.hasReadyToPush()) {
            db.setReadyToPush(msg.getReadyToPush());
        }
        // This test uses the original protobuf type, so a revoked type-45 message still gets the
        // placeholder text even though its stored type is a revoke type.
        if (msg.getMsgType().getNumber() == 45) {
            db.setMsg("[会话记录]");
        }

        if (StringUtils2.isNull(msg.getRead())) {
            db.setReadStatus(0);
        } else {
            db.setReadStatus(msg.getRead().getNumber());
        }
        return db;

    }


    /**
     * Bulk-copies matching properties through AccountConverter. The divide type is then set
     * explicitly as its enum number, overriding whatever the copy produced for that field.
     */
    public static GroupDivide toGroupDivide(GroupDivide db, Messages.GroupDivideRsp r) throws Exception {
        checkObject(db);

        AccountConverter.copyProperties(r, db);
        db.setGroupDivideType(r.getGroupDivideType().getNumber());
        return db;
    }


    /**
     * Creates a new group-file row. The file id column is filled from the file's MD5 value, and
     * the preview URL comes from the pre-download URL.
     */
    public static GroupFileInfo toGroupFileDb(Messages.GroupFileInfo r) {
        GroupFileInfo db = new GroupFileInfo();
        db.setDownloadUrl(r.getFileDownloadUrl());
        db.setRecId(r.getRecId());
        db.setFileId(r.getFileMd5());
        db.setFileName(r.getFileName());
        db.setFileSize(r.getFileSize());
        db.setFromUserId(r.getFromUserId());
        db.setFileTime(r.getFileTime());
        db.setPreviewUrl(r.getFilePreDownloadUrl());
        return db;
    }


    /**
     * Unwraps the nested group info from the my-group response. It bulk-copies that, then sets the
     * explicit fields afterwards so they take precedence over the copied values. The remark comes
     * from the outer response.
     */
    public static Group toGroupInfo(Group db, Messages.MyGroupInfoRsp rsp) throws Exception {
        checkObject(db);

        Messages.GroupInfoRsp rsp1 = rsp.getGroupInfoRsp();


        AccountConverter.copyProperties(rsp1, db);

        db.setGroupRemark(rsp.getGroupRemark());
        // Group type and validate rule are stored as enum numbers widened to long, while category
        // and my-group status are stored as enum names.
        db.setGroupType((long) rsp1.getGroupType().getNumber());
        db.setValidateRule((long) rsp1.getValidateRule().getNumber());
        db.setGroupEnable(rsp1.getGroupEnable() == Messages.Enable.ENABLE);
        db.setGroupCategory(rsp1.getGroupCategory().name());
        db.setGroupSignature(rsp1.getGroupSignature());
        // When the server omits my-group status, the row defaults to the GROUP_ENABLE name instead
        // of keeping its previous value.
        if (rsp1.hasMyGroupStatus()) {
            db.setMyGroupStatus(rsp1.getMyGroupStatus().name());
        } else {
            db.setMyGroupStatus(Messages.MyGroupStatus.GROUP_ENABLE.name());
        }
        db.setGroupDivideId(rsp1.getGroupDivideId());
        db.setDeptId(rsp1.getDeptId());
        db.setHeadId(rsp1.getHeadId());

        return db;
    }

    /**
     * Maps a server group message onto an existing row, using the same revoke rule as private
     * messages: the current user's own revoke gives SELF_REVOKE_MESSAGE, anyone else's gives
     * REVOKE_MESSAGE.
     */
    public static GroupMessageDB toGroupMessage(GroupMessageDB db, Messages.GroupMessage msg) throws Exception {
        checkObject(db);

        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        if (msg.getRevoke()) {
            if (msg.getUserId().equals(MTCoreData.getDefault().getUserid())) {
                db.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
            } else {
                db.setMsgType(MTMessageType.REVOKE_MESSAGE.value());
            }
        } else {
            db.setMsgType(msg.getMsgType().getNumber());
        }
        // The message's user id is the group member who sent it, stored as the group user id.
        db.setGroupUserId(msg.getUserId());
        if (msg.hasSync()) {
            db.setSync(msg.getSync().equals(Messages.Enable.ENABLE));
        }
        if (msg.hasResend()) {
            db.setResend(msg.getResend().equals(Messages.Enable.ENABLE));
        }
        db.setGroupId(msg.getGroupId());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setFromUserName(msg.getFromUserName());
        db.setGroupName(msg.getGroupName());
        db.setInviterId(msg.getInviterId());

        if (msg.hasReadyToPush()) {
            db.setReadyToPush(msg.getReadyToPush());
        }

        return db;
    }

    /**
     * Merge variant of toGroupMessage. The only difference is the type-45 placeholder text.
     */
    public static GroupMessageDB toGroupMessageForMerge(GroupMessageDB db, Messages.GroupMessage msg) throws Exception {
        checkObject(db);

        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        // This merge path maps revoked messages to the revoke types, like toGroupMessage.
        if (msg.getRevoke()) {
            if (msg.getUserId().equals(MTCoreData.getDefault().getUserid())) {
                db.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
            } else {
                db.setMsgType(MTMessageType.REVOKE_MESSAGE.value());
            }
        } else {
            db.setMsgType(msg.getMsgType().getNumber());
        }

        db.setGroupUserId(msg.getUserId());
        if (msg.hasSync()) {
            db.setSync(msg.getSync().equals(Messages.Enable.ENABLE));
        }
        if (msg.hasResend()) {
            db.setResend(msg.getResend().equals(Messages.Enable.ENABLE));
        }
        db.setGroupId(msg.getGroupId());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setFromUserName(msg.getFromUserName());
        db.setGroupName(msg.getGroupName());
        db.setInviterId(msg.getInviterId());

        if (msg.hasReadyToPush()) {
            db.setReadyToPush(msg.getReadyToPush());
        }
        // Checked against the protobuf type, not the stored type, so a revoked type-45 message
        // still gets its text replaced.
        if (msg.getMsgType().getNumber() == 45) {
            db.setMsg("[会话记录]");
        }
        return db;
    }

    /**
     * Overwrites a member row from a group-user response. The member id goes to friendUserId, the
     * nickname setting becomes true only for ENABLE, user type is stored as a long number, and
     * head type is stored as its enum name.
     */
    public static GroupUser toGroupUser(GroupUser db, Messages.GroupUserInfoRsp msg) throws Exception {
        checkObject(db);
        db.setGroupId(msg.getGroupId());
        db.setFriendUserId(msg.getUserId());
        db.setUserName(msg.getUserName());
        db.setGroupNickName(msg.getGroupNickName());
        db.setLastChatTimestamp(msg.getLastChatTimestamp());
        db.setUserType((long) msg.getUserType().getNumber());
        db.setNickNameSetting(msg.getNickNameSetting().equals(Messages.Enable.ENABLE));
        db.setUserHeadType(msg.getUserHeadType().name());
        db.setUserNickname(msg.getUserNickname());
        db.setUserHeadId(msg.getUserHeadId());
        db.setDeptId(msg.getDeptId());
        return db;
    }


    /**
     * Maps a server official-account message onto an existing row, storing from type, message type
     * and show type as decimal strings. The index is reset to "0", which messageVmToOfficialDb
     * uses for a non-resend message.
     */
    public static OfficialAccountMsg toOfficialAccountMsg(OfficialAccountMsg db, Messages.OfficialAccountMessage msg) throws Exception {
        checkObject(db);
        db.setMsg(msg.getMsg());
        db.setFromType(msg.getFromType().getNumber() + "");
        db.setFromUserId(msg.getFromUserId());
        db.setMeta(msg.getMeta());
        db.setMsg(msg.getMsg());
        db.setMsgType(msg.getMsgType().getNumber() + "");
        db.setOfficialAccountId(msg.getOfficialAccountId());
        db.setSendId(msg.getSendId());
        db.setShowType(msg.getShowType().getNumber() + "");
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setTimestamp(msg.getTimestamp());
        db.setTitle(msg.getTitle());
        db.setIndex("0");
        return db;
    }

    /**
     * Copies an assigned message item into the view object. The message type is passed through as
     * received, while virus status becomes its enum number. db is not passed to checkObject, so a
     * null db fails with NullPointerException instead of the checked Exception.
     */
    public static AssignedMsgItem toPbMessageForMerge(AssignedMsgItem db, Messages.AssignMessageItem msg) throws Exception {

        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        db.setMsgType(msg.getMsgType());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setVirusStatus(msg.getVirusStatus().getNumber());
        db.setFromDomainUserId(msg.getFromDomainUserId());
        db.setToDomainUserId(msg.getToDomainUserId());

        return db;
    }

    /**
     * Copies the user identity and display fields into the view object. As above, there is no
     * checkObject call, so a null db fails at the first setter.
     */
    public static TmUserInfo toPbUserForMerge(TmUserInfo db, Messages.TmUserInfo msg) throws Exception {

        db.setTmUserId(msg.getTmUserId());
        db.setDomainUserId(msg.getDomainUserId());
        db.setUserAvatarUrl(msg.getUserAvatarUrl());
        db.setUserNickName(msg.getUserNickName());
        db.setRemark(msg.getRemark());
        db.setFullName(msg.getFullName());
        return db;
    }


    /**
     * Overwrites an RTC bean from a server RTC message. The message type and sender head type are
     * stored as enum numbers, while room and sender fields are copied directly.
     */
    public static RtcMessageBean toRtcMessage(RtcMessageBean db, Messages.RtcMessage msg) throws Exception {
        checkObject(db);
        db.setMsg(msg.getMsg());
        db.setMsgMeta(msg.getMsgMeta());
        db.setMsgType(msg.getMsgType().getNumber());
        db.setUserId(msg.getUserId());
        db.setRoomId(msg.getRoomId());
        db.setTimestamp(msg.getTimestamp());
        db.setSvrMsgId(msg.getSvrMsgId());
        db.setFromUserName(msg.getFromUserName());
        db.setRoomName(msg.getRoomName());
        db.setFromHeadId(msg.getFromHeadId());
        db.setFromHeadType(msg.getFromHeadType().getNumber());
        db.setFromDomainAccount(msg.getFromDomainAccount());

        return db;
    }

    /**
     * Creates a new schedule row owned by the current user id. The creation time is the server
     * timestamp and the server schedule id goes to svrId.
     */
    public static ScheduleInfo toScheduleDb(Messages.ScheduleInfo info) {

        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setSvrId(info.getId());
        scheduleInfo.setEndTime(info.getEndTime());
        scheduleInfo.setStartTime(info.getStartTime());
        scheduleInfo.setContent(info.getContent());
        scheduleInfo.setUserId(MTCoreData.getDefault().getUserid());
        scheduleInfo.setTitle(info.getTitle());
        scheduleInfo.setCreateTime(info.getTimestamp());
        scheduleInfo.setCreator(info.getCreator());
        return scheduleInfo;
    }

    /**
     * Creates a schedule row from the UI model. Unlike toScheduleDb, the creation time is the
     * local clock in milliseconds at conversion, and status, remind type and display start time
     * come from the model.
     */
    public static ScheduleInfo toScheduleInfoDb(ScheduleInfoModel info) {

        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setStatus(info.getScheduleStatus());
        scheduleInfo.setSvrId(info.getSchedule_id());
        scheduleInfo.setEndTime(info.getEndDate());
        scheduleInfo.setStartTime(info.getStartDate());
        scheduleInfo.setContent(info.getContent());
        scheduleInfo.setRemindType(info.getRemindType());
        scheduleInfo.setUserId(MTCoreData.getDefault().getUserid());
        scheduleInfo.setTitle(info.getTitle());
        scheduleInfo.setCreateTime(System.currentTimeMillis());
        scheduleInfo.setShowStartTime(info.getShowTime());
        return scheduleInfo;
    }


    /**
     * Bulk-copies user properties, then applies the explicit setters, which take precedence. The
     * user id is cleared to an empty string and the server user id goes to friendUserId, so the
     * row is keyed by the friend's id.
     */
    public static Friend toUserInfo(Friend db, Messages.UserInfoRsp rsp) throws Exception {
        checkObject(db);
        AccountConverter.copyProperties(rsp, db);
        db.setUserId("");
        db.setFriendUserId(rsp.getUserId());
        db.setDomainUserId(rsp.getDomainUserId());
        // Head type is stored as a long enum number; the pendant type, below, is stored as a
        // decimal string.
        db.setUserHeadType((long) rsp.getUserHeadType().getNumber());
        if (rsp.getUserPendantType() != null) {
            db.setPendantType(rsp.getUserPendantType().getNumber() + "");
        }
        if (rsp.getUserAvatarUrl() != null) {
            db.setUserAvatarUrl(rsp.getUserAvatarUrl());
        }
        // 若服务器传过来的昵称不为空则更新本地昵称
        if (StringUtils2.isNotEmpty(rsp.getUserNickName())) {
            db.setUserNickName(rsp.getUserNickName());

        }
        // As with the nickname, an empty user name from the server leaves the current value on the
        // row unchanged.
        if (StringUtils2.isNotEmpty(rsp.getUserName())) {
            db.setUserName(rsp.getUserName());

        }
        // 若服务器传过来的买家id不为空则更新本地
        if (StringUtils2.isNotEmpty(rsp.getMergeBuyerUserId())) {
            db.setMergeBuyerUserId(rsp.getMergeBuyerUserId());
        }
        // 若服务器传过来的游客id不为空则更新本地
        if (StringUtils2.isNotEmpty(rsp.getMergeVisitorUserId())) {
            db.setMergeVisitorUserId(rsp.getMergeVisitorUserId());
        }
        return db;
    }

    /**
     * Notification counterpart of toFriendInfo(FriendInfoRsp). It fills user fields through
     * toUserInfo, then overlays remark, last chat time, group id and the two Enable flags. It does
     * not set the accept-no-notification flag or the domain user id.
     */
    public static Friend toFriendInfo(Friend db, Messages.FriendInfoNty friendInfoNty) throws Exception {
        checkObject(db);
        Friend friend = toUserInfo(db, friendInfoNty.getFriend());

        friend.setRemark(friendInfoNty.getRemark());
        friend.setLastChatTimestamp(friendInfoNty.getLastChatTimestamp());
        friend.setOnlineRemind(friendInfoNty.getOnlineRemind() == Messages.Enable.ENABLE);
        friend.setFriendGroupId(friendInfoNty.getFriendGroupId());
        friend.setNoDisturb(friendInfoNty.getNoDisturbSetting() == Messages.Enable.ENABLE);
        return friend;
    }

    /**
     * Despite the shared name, this overload fills a schedule tip view object. The remind type is
     * stored as a decimal string, the schedule id goes to scheduleid, and the server message id
     * goes to tipMsgid.
     */
    public static ScheduleTipMsg toOfficialAccountMsg(ScheduleTipMsg db, Messages.ScheduleTipMessage msg) throws Exception {
        checkObject(db);
        db.setScheduleid(msg.getId());
        db.setTitle(msg.getTitle());
        db.setTipType(msg.getTipType().getNumber());
        db.setStartTime(msg.getStartTime());
        db.setEndTime(msg.getEndTime());
        db.setRemindType(msg.getRemindType().getNumber() + "");
        db.setTimestamp(msg.getTimestamp());
        db.setCreator(msg.getCreator());
        db.setTipMsgid(msg.getSvrMsgId());
        db.setUnCompleteCount(msg.getUnCompleteCount());
        return db;
    }

    /**
     * Overload for a plain group-info response. It has no outer remark, so the remark is reset to
     * an empty string. The id, name and signature are set explicitly after the bulk copy.
     */
    public static Group toGroupInfo(Group db, Messages.GroupInfoRsp r) throws Exception {
        checkObject(db);

        AccountConverter.copyProperties(r, db);
        db.setGroupRemark("");
        db.setGroupId(r.getGroupId());
        db.setGroupName(r.getGroupName());
        db.setGroupSignature(r.getGroupSignature());
        db.setGroupType((long) r.getGroupType().getNumber());
        db.setValidateRule((long) r.getValidateRule().getNumber());
        db.setGroupEnable(r.getGroupEnable() == Messages.Enable.ENABLE);
        db.setGroupCategory(r.getGroupCategory().name());
        // A missing my-group status falls back to the GROUP_ENABLE name, the same default as the
        // my-group overload.
        if (r.hasMyGroupStatus()) {
            db.setMyGroupStatus(r.getMyGroupStatus().name());
        } else {
            db.setMyGroupStatus(Messages.MyGroupStatus.GROUP_ENABLE.name());
        }
        db.setGroupDivideId(r.getGroupDivideId());
        db.setDeptId(r.getDeptId());
        db.setHeadId(r.getHeadId());
        return db;
    }
}
