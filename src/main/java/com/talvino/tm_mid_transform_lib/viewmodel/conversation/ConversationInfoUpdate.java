/*
 * Mutable holder for new details of one conversation partner, identified by its type and chat id.
 * Every field starts null and is filled only through the setters, with no checks, defaults or
 * links between fields. A reader must treat any field as possibly absent.
 */
package com.talvino.tm_mid_transform_lib.viewmodel.conversation;

/** New company, name and flag data of one conversation partner (type and chat id). */
public class ConversationInfoUpdate {

    private String chatId;
    /**
     * Boxed, so an update whose type was never set reads as null rather than 0.
     */
    private Integer type;
    /**
     * Company id, status and name are all kept as the strings received. Nothing here checks that
     * they belong together.
     */
    private String companyId;
    private String companyStatus;
    private String companyName;
    private String fullName;
    private String flagUrl;
    private String countryCodeName;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(String companyStatus) {
        this.companyStatus = companyStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public String getCountryCodeName() {
        return countryCodeName;
    }

    public void setCountryCodeName(String countryCodeName) {
        this.countryCodeName = countryCodeName;
    }
}
