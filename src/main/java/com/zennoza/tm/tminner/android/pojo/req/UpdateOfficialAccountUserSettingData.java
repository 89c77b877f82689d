/*
 * Request that sets one int message setting for one official account; both values come from the
 * constructor and can be replaced later.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class UpdateOfficialAccountUserSettingData {
    private String officialAccountId;
    /**
     * Plain int with no range check here, so any value, negatives included, is stored as given.
     */
    private int messageSetting;

    public UpdateOfficialAccountUserSettingData(String officialAccountId, int messageSetting) {
        this.officialAccountId = officialAccountId;
        this.messageSetting = messageSetting;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public int getMessageSetting() {
        return messageSetting;
    }

    public void setMessageSetting(int messageSetting) {
        this.messageSetting = messageSetting;
    }
}
