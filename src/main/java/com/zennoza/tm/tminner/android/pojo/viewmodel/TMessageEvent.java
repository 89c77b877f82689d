/*
 * Carries an account event code and at most one payload, chosen by which constructor was used. The
 * other payload getters then return null, so readers must pick the getter that matches the event
 * type.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel;

import com.zennoza.tm.tminner.android.pojo.sdkbean.account.KickoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;

/**
 * An account event for the app (login failed, kicked out, link state ...): its code and the
 * account, kick-out or network data it carries.
 */
public class TMessageEvent implements AbstractModel {

    private final int type;
    private UserInfoModel userInfoModel;
    private KickoutModel kickoutModel;
    private NetworkEvent networkEvent;

    /**
     * No payload, so all three payload getters return null.
     */
    public TMessageEvent(int type) {
        this.type = type;
    }

    public TMessageEvent(int type, UserInfoModel userInfoModel) {
        this.type = type;
        this.userInfoModel = userInfoModel;
    }

    public TMessageEvent(int type, KickoutModel kickoutModel) {
        this.type = type;
        this.kickoutModel = kickoutModel;
    }

    /**
     * The type is passed in separately and is not derived from the NetworkEvent's own event type.
     */
    public TMessageEvent(int type, NetworkEvent networkEvent) {
        this.type = type;
        this.networkEvent = networkEvent;
    }

    public int getType() {
        return type;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public KickoutModel getKickoutModel() {
        return kickoutModel;
    }

    public NetworkEvent getNetworkEvent() {
        return networkEvent;
    }
}
