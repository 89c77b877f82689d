package com.tm.support.mic.tmsupmicsdk.album.mediastore;

/** A display name for the album folders whose path contains dir. */
public class NameMap {

    final String dir;
    final String name;

    public NameMap(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }
}
