package com.prirator.library_live.utils;

/**
 * Role of a live room member; the value travels in LiveRoomTextMsg.fromRole and is also the chat
 * list's view type (0 and 1 plain rows, 2 the service row with its label).
 */
public enum RoleType {
    UnKnow(-1),
    Audience(0),
    Anchor(1),
    Service(2);

    private final int value;

    RoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
