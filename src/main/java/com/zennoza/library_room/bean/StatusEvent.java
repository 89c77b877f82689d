/*
 * Event object carrying one EVENTTYPE value; implementing AbstractModel lets it go wherever that
 * type is expected.
 */
package com.zennoza.library_room.bean;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

public class StatusEvent implements AbstractModel {

    EVENTTYPE eventType;

    public StatusEvent(EVENTTYPE eventType) {
        this.eventType = eventType;
    }

    public EVENTTYPE getEventType() {
        return eventType;
    }

    public void setEventType(EVENTTYPE eventType) {
        this.eventType = eventType;
    }


    /**
     * Stages of a connection: start, connected over Wi-Fi or mobile, fetch begin, end or timeout,
     * and connection lost.
     */
    public enum EVENTTYPE {
        CONNECT_START,
        CONNECTED_WIFI,
        CONNECT_MOBILE,
        CONNECT_FETCH_BEGIN,
        CONNECT_FETCH_END,
        CONNECT_FETCH_TIMEOUT,
        LOST_CONNECT,
        ;
    }
}
