/*
 * Wraps one stored chat message found by search so a list row can show its relative time, its
 * content with one highlighted range, and the other party's avatar and name. The constructor reads
 * the friend UID from the message and resolves the friend model once through MTCoreData. avatarUrl
 * and showName reuse that model, or switch to the current account's own info when the UID is the
 * logged-in user. Callers set start and end before calling getMsgContent, which colors that range
 * blue.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.databinding.BaseObservable;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarConstants;

import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

import java.io.Serializable;
import java.text.MessageFormat;

import config.AvatarUrlTemplates;
import commonutil.StringUtils2;

/**
 * 搜索的聊天记录vm
 */

public class RecordSearchInfoVm extends BaseObservable implements AbstractModel, Serializable {

    private final Logger2 logger = new Logger2(RecordSearchInfoVm.class.getSimpleName());

    private PersonMessage personMessage;

    /**
     * Replaced in the constructor by the message's friend UID; compared with the current user id
     * to tell self from other.
     */
    private String friendUserId = "";

    /**
     * Character offsets into the decoded content that getMsgContent colors; both default to 0,
     * which gives an empty span.
     */
    private int start;

    private int end;

    /**
     * Resolved once at construction and may be null when no friend is known for the UID; avatarUrl
     * and showName check for that.
     */
    private FriendModel friendModel;

    public RecordSearchInfoVm(PersonMessage personMessage) {
        this.personMessage = personMessage;
        this.friendUserId = personMessage.getFriendUid();
        friendModel = MTCoreData.getDefault().getFriendModelByfid(friendUserId);
    }

    public String messageTime() {
        return DateUtil.formatRelativeTime(this.personMessage.getTimestamp());
    }

    public SpannableStringBuilder getMsgContent() {
        String _msge = this.personMessage.getMsg();
        // replace strips every occurrence of the marker before decoding, so start and end must
        // index the decoded text, not the raw message.
        if (_msge.contains("/:b0")) {
            _msge = _msge.replace("/:b0", "");
        }
        SpannableStringBuilder style = new SpannableStringBuilder(MessageDecoder.decode(_msge, 1));
        // setSpan requires 0 <= start <= end <= the decoded length, otherwise it throws;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    public String avatarUrl() {
        //默认的头像URL地址
        String defaultAvatarUrl = "file:///android_asset/avatar/tm_icon_default_head_img_new.png";
        // For self the order is: the account's avatar URL if non-empty, then a base URL plus
        // custom head path when the head type is CUSTOM, otherwise the bundled default asset.
        boolean isSelf = this.friendUserId.equals(MTCoreData.getDefault().getUserid());
        if (isSelf) {
            try {
                if (StringUtils2.isNotEmpty(MTCoreData.getDefault().getSelfInfo().getAccount().getUserAvatarUrl())) {
                    return MTCoreData.getDefault().getSelfInfo().getAccount().getUserAvatarUrl();
                } else {
                    String headId = MTCoreData.getDefault().getSelfInfo().getAccount().getUserHeadId();
                    if (MTCoreData.getDefault().getSelfInfo().getAccount().getUserHeadType() == Long.valueOf(Messages.HeadType.CUSTOM.getNumber())) {
                        defaultAvatarUrl = SdkBootstrap.getBaseUrl() + MessageFormat.format(AvatarConstants.CUSTOM_HEAD_PATH_FORMAT, headId);
                    }
                }

            } catch (Exception e) {
            }
            // Also reached when any lookup above throws, because the empty catch falls through to
            // this return.
            return defaultAvatarUrl;
        } else {
            // An unknown friend yields an empty string rather than the default asset that self and
            // head type 0 get.
            if (friendModel == null || friendModel.getFriend() == null) {
                return "";
            } else if (StringUtils2.isNotEmpty(friendModel.getFriend().getUserAvatarUrl())) {
                return friendModel.getFriend().getUserAvatarUrl();
            } else if (friendModel.getFriend().getUserHeadType() == 0) {
                return defaultAvatarUrl;
            } else {
                return String.format(AvatarUrlTemplates.getAvatarUrlTemplate(), friendModel.getFriend().getUserHeadId());
            }
        }

    }

    /**
     * For another user with no friend model found at construction, the result is an empty string.
     */
    public String showName() {
        boolean isSelf = this.friendUserId.equals(MTCoreData.getDefault().getUserid());
        if (isSelf) {
            // For self the nickname comes from the account info, never from friendModel.
            return MTCoreData.getDefault().getSelfInfo().getAccount().getUserNickName();
        } else {
            return friendModel == null ? "" : friendModel.displayName();

        }

    }


    public PersonMessage getPersonMessage() {
        return personMessage;
    }

    public int getStart() {
        return start;
    }

    /**
     * Takes effect on the next getMsgContent call, since the span is built each time that method
     * runs.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

}
