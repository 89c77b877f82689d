/*
 * Joins the two ids that identify a conversation partner with that partner's company and country
 * details.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * Company details of the user behind one conversation, used to refresh the conversation list.
 */
public class ConversationInfoBean {

    /**
     * Only the two ids have setters; the company, name, status, flag and country fields can only
     * be filled by reflection, as JSON mappers do, and stay null otherwise.
     */
    private String chatUserId;
    private String dominUserId;
    private String companyName;
    private String fullName;
    private String companyId;
    private String companyStatus;
    private String flagUrl;
    private String countryCodeName;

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

    public String getFullName() {
        return fullName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getCountryCodeName() {
        return countryCodeName;
    }
}
