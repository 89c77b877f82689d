/*
 * Collects the id, display name, nickname, head type and id, avatar URL and domain user id of one
 * chat participant. It builds them from whichever source is at hand: a group member, an official
 * account, the signed-in account, a friend view model or a server user record. Each source
 * constructor skips null input and catches any exception, so a failure keeps the fields set before
 * it and leaves the rest at their defaults. copyWithName clones the bean under a new name.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.OfficialInfoVm;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import commonutil.StringUtils2;
import greendao.gen.Account;
import greendao.gen.Friend;
import greendao.gen.GroupUser;

import java.io.Serializable;

public class ChatUserInfoBean implements Serializable {
    private String chatUserId;
    private String chatUserName;
    private String chatUserNickName;
    private String chatUserHeadType;
    private String chatUserHeadId;
    private String chatMasterUrl;
    /**
     * Starts as empty text, so sources without a domain id leave "" rather than null.
     */
    private String chatDomainUserId = "";

    public ChatUserInfoBean() {
    }

    /**
     * Leaves the nickname and avatar URL null and the domain id empty.
     */
    public ChatUserInfoBean(String chatUserId, String chatUserName, String chatUserHeadType, String chatUserHeadId) {
        this.chatUserId = chatUserId;
        this.chatUserName = chatUserName;
        this.chatUserHeadType = chatUserHeadType;
        this.chatUserHeadId = chatUserHeadId;
    }

    public ChatUserInfoBean(GroupUser groupUser) {
        if (groupUser != null) {
            try {
                setChatUserId(groupUser.getFriendUserId());
                // The member is looked up among the current user's friends; a match lets friend
                // data take precedence over the member's own.
                Friend friendInfo = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getCurrentUserId(), groupUser.getFriendUserId());
                if (friendInfo != null) {
                    // Friend-path name order: group nickname, then the friend remark, then the
                    // friend nickname.
                    if (StringUtils2.isNotEmpty(groupUser.getGroupNickName())) {
                        setChatUserName(groupUser.getGroupNickName());
                    } else {
                        String remark = friendInfo.getRemark();
                        if (StringUtils2.isNotEmpty(remark)) {
                            setChatUserName(remark);
                        } else {
                            setChatUserName(friendInfo.getUserNickName());
                        }
                    }
                    // Null head fields become empty text; the head type is stored as the friend
                    // value's string form.
                    setChatUserHeadType(friendInfo.getUserHeadType() == null ? "" : friendInfo.getUserHeadType().toString());
                    setChatUserHeadId(friendInfo.getUserHeadId() == null ? "" : friendInfo.getUserHeadId());
                } else {
                    // Non-friend name order: group nickname, then the member nickname, falling
                    // back to the user name only when the nickname is exactly empty.
                    if (StringUtils2.isNotEmpty(groupUser.getGroupNickName())) {
                        setChatUserName(groupUser.getGroupNickName());
                    } else {
                        if (groupUser.getUserNickname().equals("")) {
                            setChatUserName(groupUser.getUserName());
                        } else {
                            setChatUserName(groupUser.getUserNickname());
                        }
                    }
                    // The head type is converted to the HeadType enum by name and stored as its
                    // number in text. An unknown name throws, is caught, and leaves head type and
                    // id unset.
                    setChatUserHeadType(groupUser.getUserHeadType() == null ? "" : Messages.HeadType.valueOf(groupUser.getUserHeadType().toString()).getNumber() + "");
                    setChatUserHeadId(groupUser.getUserHeadId() == null ? "" : groupUser.getUserHeadId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ChatUserInfoBean(OfficialInfoVm officialInfoVm) {
        if (officialInfoVm != null) {
            try {
                setChatUserId(officialInfoVm.getOfficialId());
                setChatUserName(officialInfoVm.getOfficialName());
                // Official accounts always use the CUSTOM head type number with the account's head
                // id.
                setChatUserHeadType(Messages.HeadType.CUSTOM.getNumber() + "");
                setChatUserHeadId(officialInfoVm.getOfficialAccountInfo().getHeadId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ChatUserInfoBean(Account account) {
        if (account != null) {
            try {
                setChatUserId(account.getUserId());
                // Name and nickname both take the account nickname; the domain id comes from the
                // core data store, not from the account.
                setChatUserName(account.getUserNickName() == null ? "" : account.getUserNickName());
                setChatUserHeadType(account.getUserHeadType() == null ? "" : account.getUserHeadType().toString());
                setChatUserHeadId(account.getUserHeadId() == null ? "" : account.getUserHeadId());
                setChatMasterUrl(account.getUserAvatarUrl() == null ? "" : account.getUserAvatarUrl());
                setChatDomainUserId(MTCoreData.getDefault().getDomainUserid());
                setChatUserNickName(account.getUserNickName() == null ? "" : account.getUserNickName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ChatUserInfoBean(FriendInfoVM f) {

        if (f != null) {
            try {
                // Nothing is set when the view model has no friend record.
                if (f.getFriend() != null) {
                    setChatUserId(f.getFriend().getFriendUserId());
                    setChatUserName(f.displayName());
                    setChatUserHeadType(f.getFriend().getUserHeadType().toString());
                    setChatUserHeadId(f.getFriend().getUserHeadId());
                    // The avatar URL and domain id are copied only when non-empty; otherwise they
                    // keep their null and "" defaults.
                    if (StringUtils2.isNotEmpty(f.getFriend().getUserAvatarUrl())) {
                        setChatMasterUrl(f.getFriend().getUserAvatarUrl());
                    }
                    if (StringUtils2.isNotEmpty(f.getFriend().getDomainUserId())) {
                        setChatDomainUserId(f.getFriend().getDomainUserId());
                    }
                    // The nickname repeats the display name already used for chatUserName.
                    setChatUserNickName(f.displayName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ChatUserInfoBean(TmUserBean tmUserBean) {
        if (tmUserBean != null) {
            try {
                setChatUserId(tmUserBean.getTmUserId());
                // With a remark, the name is remark(full name), or remark(nickname) when there is
                // no full name, while the nickname is always remark(nickname). Example: remark R,
                // full name F and nickname N give name R(F) and nickname R(N).
                if (StringUtils2.isNotEmpty(tmUserBean.getRemark())) {
                    if(StringUtils2.isNotEmpty(tmUserBean.getFullName())){
                        setChatUserName(tmUserBean.getRemark()+"("+tmUserBean.getFullName()+")");
                    }else {
                        setChatUserName(tmUserBean.getRemark()+"("+tmUserBean.getUserNickName()+")");

                    }
                    setChatUserNickName(tmUserBean.getRemark()+"("+tmUserBean.getUserNickName()+")");
                } else {
                    // Without a remark, the name is the full name, else the nickname or empty
                    // text; the nickname is the nickname or empty text.
                    if(StringUtils2.isNotEmpty(tmUserBean.getFullName())){
                        setChatUserName(tmUserBean.getFullName());

                    }else {
                        setChatUserName(tmUserBean.getUserNickName() == null ? "" : tmUserBean.getUserNickName());
                    }
                    setChatUserNickName(tmUserBean.getUserNickName() == null ? "" : tmUserBean.getUserNickName());
                }
                // This source sets no head type or head id, so both stay null.
                setChatMasterUrl(tmUserBean.getUserAvatarUrl() == null ? "" : tmUserBean.getUserAvatarUrl());
                setChatDomainUserId(tmUserBean.getDomainUserId() == null ? "" : tmUserBean.getDomainUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies every field into a new bean but sets both name and nickname to the given name.
     */
    public ChatUserInfoBean copyWithName(String name) {
        ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean();
        chatUserInfoBean.setChatUserId(chatUserId);
        chatUserInfoBean.setChatUserName(name);
        chatUserInfoBean.setChatUserHeadType(chatUserHeadType);
        chatUserInfoBean.setChatUserHeadId(chatUserHeadId);
        chatUserInfoBean.setChatMasterUrl(chatMasterUrl);
        chatUserInfoBean.setChatDomainUserId(chatDomainUserId);
        chatUserInfoBean.setChatUserNickName(name);
        return chatUserInfoBean;
    }

    public String getChatDomainUserId() {
        return chatDomainUserId;
    }

    public String getChatMasterUrl() {
        return chatMasterUrl;
    }

    public String getChatUserHeadId() {
        return chatUserHeadId;
    }

    public String getChatUserHeadType() {
        return chatUserHeadType;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public String getChatUserNickName() {
        return chatUserNickName;
    }

    public void setChatDomainUserId(String chatDomainUserId) {
        this.chatDomainUserId = chatDomainUserId;
    }

    public void setChatMasterUrl(String chatMasterUrl) {
        this.chatMasterUrl = chatMasterUrl;
    }

    public void setChatUserHeadId(String chatUserHeadId) {
        this.chatUserHeadId = chatUserHeadId;
    }

    public void setChatUserHeadType(String chatUserHeadType) {
        this.chatUserHeadType = chatUserHeadType;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public void setChatUserNickName(String chatUserNickName) {
        this.chatUserNickName = chatUserNickName;
    }
}
