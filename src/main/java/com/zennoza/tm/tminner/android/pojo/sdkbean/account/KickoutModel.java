/*
 * Carries one sign-out notice for the app: the identity fields are fixed by the constructor, and
 * the kick-out type and custom tip are filled in afterwards through setters.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.account;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** The user was signed out by a login elsewhere: who, from which equipment and channel, and why. */
public class KickoutModel implements AbstractModel {

    private final String userId;
    /**
     * Kept as the raw int passed in; no range check is made.
     */
    private final int equipment;
    private final String channelId;
    /**
     * Stays 0, and customTip stays null, until the matching setter runs, so readers must allow for
     * these defaults.
     */
    private int kickoutType;
    private String customTip;

    public KickoutModel(String userId, int equipment, String channelId) {
        this.userId = userId;
        this.equipment = equipment;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public int getEquipment() {
        return equipment;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getKickoutType() {
        return kickoutType;
    }

    public void setKickoutType(int kickoutType) {
        this.kickoutType = kickoutType;
    }

    public String getCustomTip() {
        return customTip;
    }

    public void setCustomTip(String customTip) {
        this.customTip = customTip;
    }
}
