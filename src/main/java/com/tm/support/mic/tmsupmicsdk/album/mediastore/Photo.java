package com.tm.support.mic.tmsupmicsdk.album.mediastore;

/** One image of the album: its media store id and file path. */
public class Photo {

    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
