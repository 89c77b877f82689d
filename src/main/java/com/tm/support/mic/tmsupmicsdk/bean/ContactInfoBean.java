package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * Company name of the user behind one contact, used to refresh the contact list.
 */
public class ContactInfoBean {

    private String chatUserId;
    private String dominUserId;
    private String companyName;

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getDominUserId() {
        return dominUserId;
    }

    public void setDominUserId(String dominUserId) {
        this.dominUserId = dominUserId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
