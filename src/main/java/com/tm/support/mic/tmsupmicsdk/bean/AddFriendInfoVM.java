/*
 * Data-binding model for one entry in an add-friend or join-group search, wrapping either a user
 * record or a Group chosen by constructor. It builds the display strings: name, company, follower
 * line and avatar URLs. When data is missing it falls back to a single space, empty text or a
 * bundled asset. Friend status and the final display name come from fillPrefetched; until it runs,
 * isFriend is false and displayName reads the record's own name.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.tm.support.mic.tmsupmicsdk.bean.search.AddFriendInfo;
import greendao.gen.Group;
import com.tm.support.mic.tmsupmicsdk.bean.search.SearchFollowerInfo;

import commonutil.StringUtils2;
import config.AvatarUrlTemplates;
import com.prirator.frame.common.util.Logger2;

import java.io.Serializable;
import java.util.List;

public class AddFriendInfoVM extends BaseObservable implements AbstractModel, Serializable {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    private AddFriendInfo addFriendInfo = new AddFriendInfo();
    private Group addGroupInfo = new Group();
    /**
     * 1 marks a group entry (see isGroup); the user constructor leaves it at 0.
     */
    private int type = 0;

    public AddFriendInfoVM(AddFriendInfo addFriendInfo) {
        this.addFriendInfo = addFriendInfo;
    }

    public AddFriendInfoVM(Group joinGroupInfo, int type) {
        this.addGroupInfo = joinGroupInfo;
        this.type = type;
    }

    /**
     * Joins each follower's piece, each ending in the enumeration comma, then drops that last
     * comma. Example: A with status 2 and B with no status give A（已删除）、B、, trimmed and wrapped to
     * 近3个月A（已删除）、B跟进过. Returns empty text when the list is null or empty, or every name is empty.
     */
    public static String getFollowerTip(List<SearchFollowerInfo> followers) {
        StringBuilder builder = new StringBuilder();
        if (followers != null && !followers.isEmpty()) {
            builder = new StringBuilder("");
            for (SearchFollowerInfo t : followers) {
                builder.append(getSingleFollowerTip(t));
            }
        }
        if (StringUtils2.isEmpty(builder.toString())) {
            return "";
        }
        return String.format("近3个月%s跟进过", builder.substring(0, builder.length() - 1));
    }

    public static String getSingleFollowerTip(SearchFollowerInfo follow) {
        String status = follow.getStatus();
        String userName = follow.getUserName();
        // Followers without a user name add nothing, so a list of only nameless followers yields
        // an empty builder.
        if (StringUtils2.isEmpty(userName)) return "";
        // Status 2 tags the name as deleted and 3 as frozen; any other status adds the bare name.
        if (StringUtils2.isNotEmpty(status) && status.equals("2")) {
            return userName + "（已删除）、";
        } else if (StringUtils2.isNotEmpty(status) && status.equals("3")) {
            return userName + "（已冻结）、";
        } else {
            return userName + "、";
        }
    }

    /**
     * Only a record with a user id counts: a friend shows the API name, a non-friend its own name
     * or a single space, and anything else a single space.
     */
    private String resolveDisplayName(boolean isFriend, String apiName) {
        if (addFriendInfo != null && !StringUtils2.isEmpty(addFriendInfo.getUserId())) {
            if (isFriend) {
                return apiName;
            }
            return StringUtils2.isNotEmpty(addFriendInfo.getName()) ? addFriendInfo.getName() : " ";
        }
        return " ";
    }

    @Bindable
    public AddFriendInfo getAddFriendInfo() {
        return addFriendInfo;
    }

    private void setAddFriendInfo(AddFriendInfo addFriendInfo) {
        this.addFriendInfo = addFriendInfo;
    }

    @Bindable
    public Group getAddGroupInfo() {
        return addGroupInfo;
    }

    public void setAddGroupInfo(Group addGroupInfo) {
        this.addGroupInfo = addGroupInfo;
    }

    /********************** 接口变量预处理(再次过滤) **********************/

    /** 预处理是否好友(替换接口值) */
    private boolean prefetched = false;
    private String prefetchedDisplayName = " ";
    private boolean prefetchedIsFriend = false;

    /**
     * Stores the API verdict; from then on displayName and isFriend return the stored values
     * instead of reading the record.
     */
    public void fillPrefetched(boolean apiIsFriend, String apiDisplayName) {
        this.prefetchedIsFriend = apiIsFriend;
        this.prefetchedDisplayName = resolveDisplayName(apiIsFriend, apiDisplayName);
        this.prefetched = true;
    }

    /**
     * 昵称显示过滤
     * */
    public String displayName() {
        if (prefetched) {
            return prefetchedDisplayName;
        }
        return addFriendInfo != null && StringUtils2.isNotEmpty(addFriendInfo.getName())
                ? addFriendInfo.getName() : " ";
    }

    public String showCompanyName() {
        return addFriendInfo != null ? addFriendInfo.getCompanyName() : "";
    }

    /** "跟进人：XXX" 整行拼装, 多个跟进人依次用中文"、"分隔 */
    public String showFollower() {
        // A null record or an empty follower list gives empty text, so the whole line can be left
        // out.
        if (addFriendInfo == null || addFriendInfo.getRecentResponseInfoList() == null || addFriendInfo.getRecentResponseInfoList().isEmpty()) {
            return "";
        }
        return "跟进人：" + getFollowerTip(addFriendInfo.getRecentResponseInfoList());
    }

    public String avatarUrl() {
        String avatarUrl = "";
        try {
            // Order: explicit avatar URL, then the template filled with the head id for the CUSTOM
            // head type, then the bundled default image; any exception is logged and the empty
            // default returned.
            if (StringUtils2.isNotEmpty(addFriendInfo.getUserAvatarUrl())) {
                return addFriendInfo.getUserAvatarUrl();
            } else if (addFriendInfo.getUserHeadType() == Messages.HeadType.CUSTOM.getNumber()) {
                avatarUrl = String.format(AvatarUrlTemplates.getAvatarUrlTemplate(),
                        addFriendInfo.getUserHeadId());
            } else {
                avatarUrl = "file:///android_asset/avatar/tm_icon_default_head_img_new.png";
            }
            logger.v(addFriendInfo.getName() + "\tavatarUrl:" + avatarUrl);
        } catch (Exception e) {
            logger.error(e);
        }
        return avatarUrl;
    }

    public String avatarGroupUrl() {
        String url = "";
        // The group avatar comes from the same template with the group head id, or from the
        // bundled group image when there is none.
        if (StringUtils2.isNotEmpty(addGroupInfo.getHeadId())) {
            url = String.format(AvatarUrlTemplates.getAvatarUrlTemplate(),
                    addGroupInfo.getHeadId());
        } else {
            url = "file:///android_asset/avatar/icon_default_group_head.png";
        }
        return url;
    }

    public boolean isFriend() {
        return prefetched ? prefetchedIsFriend : false;
    }

    public boolean isGroup() {
        return type == 1;
    }

    public String displayGroupName() {
        return addGroupInfo != null && StringUtils2.isNotEmpty(addGroupInfo.getGroupName()) ? addGroupInfo.getGroupName() : "";
    }
}
