package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

import java.io.Serializable;

/**
 * The inquiry (mail) a chat is opened from: its id, picture and title for the inquiry card, the
 * folder it is stored in, the follower's domain id, and whether the chat shows its history messages.
 * Passed between screens as the "InquiryInfo" extra.
 */
public class InquiryInfo implements Serializable {

    private String inquiryId;
    private String inquiryPic;
    private String inquiryTitle;
    private String storeDir;
    private String followerDomainUserId;
    private boolean browseHistoryMsg;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getInquiryPic() {
        return inquiryPic;
    }

    public void setInquiryPic(String inquiryPic) {
        this.inquiryPic = inquiryPic;
    }

    public String getInquiryTitle() {
        return inquiryTitle;
    }

    public void setInquiryTitle(String inquiryTitle) {
        this.inquiryTitle = inquiryTitle;
    }

    public String getStoreDir() {
        return storeDir;
    }

    public void setStoreDir(String storeDir) {
        this.storeDir = storeDir;
    }

    public String getFollowerDomainUserId() {
        return followerDomainUserId;
    }

    public void setFollowerDomainUserId(String followerDomainUserId) {
        this.followerDomainUserId = followerDomainUserId;
    }

    public boolean isBrowseHistoryMsg() {
        return browseHistoryMsg;
    }

    public void setBrowseHistoryMsg(boolean browseHistoryMsg) {
        this.browseHistoryMsg = browseHistoryMsg;
    }
}
