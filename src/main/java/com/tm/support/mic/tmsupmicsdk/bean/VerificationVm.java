/*
 * View model for one friend-verification record, turning its index (the kind of event) and status
 * into row texts and visibility flags. Index and status are read through Integer.valueOf on each
 * call, nothing is cached. Name and avatar come from a prefetch step: fillPrefetched must run
 * first, or displayName falls back to the record's source user name and avatarUrl to an empty
 * string. getVerificationMsg and showExtMsg build texts from app string resources, putting a space
 * between the name and the text when AppConfig2 requests word spacing.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.IndexCode;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;

import greendao.gen.Friend;
import greendao.gen.Verification;

import com.prirator.frame.common.util.Logger2;

import java.io.Serializable;

import commonutil.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证消息vm
 */
public class VerificationVm extends BaseObservable implements AbstractModel, Serializable {

    private final Logger2 logger = new Logger2(VerificationVm.class.getSimpleName());

    /**
     * The record every getter reads; setVerification swaps it but leaves the prefetched name and
     * avatar as they were.
     */
    private Verification verification;

    /**
     * Becomes true only in fillPrefetched; until then displayName and avatarUrl return fallbacks.
     */
    private boolean prefetched;
    private String prefetchedDisplayName;
    private String prefetchedAvatarUrl;

    public VerificationVm() {
        // Starts from a fresh Verification rather than null, so getters have an object to read.
        this.verification = new Verification();
        this.prefetched = false;
        this.prefetchedDisplayName = "";
        this.prefetchedAvatarUrl = "";
    }

    public VerificationVm(Verification verification) {
        this.verification = verification;
        this.prefetched = false;
        this.prefetchedDisplayName = "";
        this.prefetchedAvatarUrl = "";
    }

    @Bindable
    public Verification getVerification() {
        return verification;
    }


    /**
     * 获取验证消息
     *
     * @return
     */
    public String getVerificationMsg() {
        // Resources need the app context, so without one the method returns an empty string before
        // the index is read.
        if (MTSDKCore.getDefault().getAppContext() == null) {
            return "";
        }
        int verifyIndex = 0;
        verifyIndex = Integer.valueOf(this.verification.getIndex());
        // Four index codes each select their own resource string; any other index returns an empty
        // string.
        if (verifyIndex == IndexCode.ASK_AND_ADD_FRIEND.getCode()) {

            // With word spacing the result is name + " " + text, without it the two are joined
            // directly.
            if (AppConfig2.needsWordSpacing()) {
                return displayName() + " " + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.jl);
            }

            return displayName() + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.jl);
        } else if (verifyIndex == IndexCode.SUCCESS_ADD_FRIEND.getCode()) {
            if (AppConfig2.needsWordSpacing()) {
                return displayName() + " " + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.an);
            } else {
                // Unlike the other three branches, this one returns the resource text alone,
                // without the display name, when no spacing is needed.
                return MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.an);
            }

        } else if (verifyIndex == IndexCode.ACCEPT_ADD_FRIEND.getCode()) {
            if (AppConfig2.needsWordSpacing()) {
                return displayName() + " " + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Yk);
            }
            return displayName() + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Yk);
        } else if (verifyIndex == IndexCode.REFUSE_ADD_FRIEND.getCode()) {
            if (AppConfig2.needsWordSpacing()) {
                return displayName() + " " + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Dm);
            }
            return displayName() + MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Dm);
        }

        return "";
    }

    /**
     * 显示扩展信息
     *
     * @return
     */
    public String showExtMsg() {
        // Only the ask-to-add index reads the JSON ext field; every other index reuses
        // getVerificationMsg.
        int verifyIndex = Integer.valueOf(this.verification.getIndex());
        if (verifyIndex == IndexCode.ASK_AND_ADD_FRIEND.getCode()) {
            // An empty ext gives an empty string, while malformed JSON or a missing or empty
            // "message" gives the Wo text; for example {"message":"hi"} returns "hi" and {}
            // returns the Wo text.
            if (StringUtils2.isEmpty(this.verification.getExt())) {
                return "";
            }
            String ext = "";
            try {
                JSONObject json = new JSONObject(this.verification.getExt());
                ext = json.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                return MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Wo);
            }

            if (StringUtils2.isNotEmpty(ext)) {
                return ext;
            } else {
                return MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Wo);
            }
        } else {
            return getVerificationMsg();
        }
    }


    /**
     * 显示扩展信息
     *
     * @return
     */
    public boolean isShow_ExtInfo() {
        // True for the ask and refuse indexes only.
        int verifyIndex = Integer.valueOf(this.verification.getIndex());
        if (verifyIndex == IndexCode.ASK_AND_ADD_FRIEND.getCode()) {
            return true;

        } else if (verifyIndex == IndexCode.REFUSE_ADD_FRIEND.getCode()) {
            return true;
        } else {
            return false;
        }

    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    /**
     * 显示验证时间
     *
     * @return
     */
    public String showVerifyTime() {
        return DateUtil.formatTimeOrDateTime(verification.getTimestamp());
    }

    /**
     * 显示询问是否加好友状态，包括（接受/拒绝）
     *
     * @return
     */
    public boolean isShow_ask_add_friend() {
        // Same test as the ask branch of isShow_ExtInfo, without the refuse case.
        int verifyIndex = Integer.valueOf(this.verification.getIndex());
        if (verifyIndex == IndexCode.ASK_AND_ADD_FRIEND.getCode()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示接受和拒绝按钮
     *
     * @return
     */
    public boolean isShow_agree_and_refuse() {
        int verifyStatus = Integer.valueOf(this.verification.getStatus());
        int verifyIndex = Integer.valueOf(this.verification.getIndex());
        // The decision rests on the index alone, so it matches isShow_ask_add_friend.
        if (verifyIndex == IndexCode.ASK_AND_ADD_FRIEND.getCode()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 显示同意好友申请
     *
     * @return
     */
    public boolean isShow_agreed() {
        int verifyStatus = Integer.valueOf(this.verification.getStatus());
        // True only when the status equals the AGREE_OR_REFUSE code.
        if (verifyStatus == StatusCode.AGREE_OR_REFUSE.getCode()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示拒绝好友申请
     *
     * @return
     */
    public String isShow_refuse_and_agree() {
        if (MTSDKCore.getDefault().getAppContext() == null) {
            return "";
        }
        int verifyStatus = Integer.valueOf(this.verification.getStatus());
        // The REFUSE status selects Xo; every other status selects So.
        if (verifyStatus == StatusCode.REFUSE.getCode()) {
            return MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.Xo);
        } else {
            return MTSDKCore.getDefault().getAppContext().getResources().getString(R.string.So);
        }
    }

    /*
     * 以下方法接口获取数据时，必须在fillPrefetched函数调用后执行，否则获取的数据不准确，有可能是空
     * */

    //，获取第一个展示的字段displayName，，保存字段，方便后面调用
    public void fillPrefetched(Friend friend, String displayName) {
        // With a friend record, name and avatar come from FriendInfoVM; without one, the caller's
        // displayName is kept and the avatar stays empty.
        if (StringUtils2.isNotNull(friend)) {
            FriendInfoVM friendInfoVM = new FriendInfoVM(friend);
            this.prefetchedDisplayName = friendInfoVM.displayName();
            this.prefetchedAvatarUrl = friendInfoVM.avatarUrl();

        } else {
            this.prefetchedDisplayName = displayName;
            this.prefetchedAvatarUrl = "";
        }
        // Set last in both branches; a later call overwrites both cached values.
        this.prefetched = true;
    }

    public String displayName() {
        // Before prefetch the record's source user name is used and a warning is logged.
        if (!this.prefetched) {
            logger.warn("displayName called before prefetch, fallback to srcUserName");
            return this.verification.getSrcUserName();
        }
        return this.prefetchedDisplayName;
    }

    public String avatarUrl() {
        if (!this.prefetched) {
            logger.warn("avatarUrl called before prefetch, fallback to empty");
            return "";
        }
        return this.prefetchedAvatarUrl;
    }
}
