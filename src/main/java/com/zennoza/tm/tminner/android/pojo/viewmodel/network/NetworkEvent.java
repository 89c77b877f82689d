package com.zennoza.tm.tminner.android.pojo.viewmodel.network;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** A change of the IM link or of the device network, posted on BizRxBus. */
public class NetworkEvent implements AbstractModel {

    public enum EVENTTYPE {
        CONNECT_START,
        LOST_CONNECT,
        KICK_OUT,
        CONNECT_FETCH_BEGIN,
        CONNECT_FETCH_END,
        CONNECT_FETCH_TIMEOUT,
        CHECK_FETCH_END_STATUS,
        CONNECTED_WIFI,
        CONNECT_MOBILE
    }

    private final EVENTTYPE eventType;

    public NetworkEvent(EVENTTYPE eventType) {
        this.eventType = eventType;
    }

    public EVENTTYPE getEventType() {
        return eventType;
    }
}
