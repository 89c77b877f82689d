/*
 * Wraps one TMEvent, fixed at construction, so EventBus subscribers receive it as an object.
 */
package cn.pelmelix.model;

import cn.pelmelix.tm.TMEvent;

/**
 * EventBus payload carrying one TMEvent.
 */
public class TMEventBusBean {

    private final TMEvent event;

    public TMEventBusBean(TMEvent event) {
        this.event = event;
    }

    public TMEvent getEvent() {
        return event;
    }
}
