package com.tm.support.mic.tmsupmicsdk.album.event;

/** EventBus event: the album folder at index was chosen. */
public class PhotoSelectEvent {

    private final int index;

    public PhotoSelectEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
