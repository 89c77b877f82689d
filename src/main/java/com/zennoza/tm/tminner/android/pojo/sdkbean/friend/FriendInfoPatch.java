/*
 * Holds one friend's changed profile fields as plain strings, with a getter and a setter for each
 * field and no validation.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.friend;

/** Changed company/name/flag fields of one friend, written in one batch. Null fields stay. */
public class FriendInfoPatch {

    /**
     * Names the friend the patch is written to; the other fields carry the values.
     */
    private String friendUserId;
    /**
     * Every field starts null, so a fresh patch has no values set.
     */
    private String companyId;
    private String companyStatus;
    private String companyName;
    private String fullName;
    private String flagUrl;
    private String countryCodeName;

    public String getFriendUserId() {
        return friendUserId;
    }

    /**
     * Setters store the value as given; an empty string is not turned into null.
     */
    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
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
