/*
 * Wraps one stored official-account row and reads its id and nickname from it.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.official;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import greendao.gen.OfficialAccountInfo;

/** One official account the user follows. */
public class OfficialInfoModel implements AbstractModel {

    private OfficialAccountInfo officialAccountInfo;

    public OfficialInfoModel() {
    }

    /**
     * The row may be null; both getters allow for that.
     */
    public OfficialInfoModel(OfficialAccountInfo officialAccountInfo) {
        this.officialAccountInfo = officialAccountInfo;
    }

    public OfficialAccountInfo getOfficialAccountInfo() {
        return officialAccountInfo;
    }

    public void setOfficialAccountInfo(OfficialAccountInfo officialAccountInfo) {
        this.officialAccountInfo = officialAccountInfo;
    }

    public String getOfficialId() {
        // Null when no row is set.
        return officialAccountInfo == null ? null : officialAccountInfo.getOfficialAccountId();
    }

    public String getOfficialName() {
        // Returns "" when there is no row or no nickname, so callers can show the name without a
        // null check.
        return officialAccountInfo == null || officialAccountInfo.getNickName() == null ? ""
                : officialAccountInfo.getNickName();
    }
}
