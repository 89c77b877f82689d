/*
 * Holds one album folder's path, display name and images in two parallel lists, Photo objects and
 * bare paths, which addPhoto appends together. The first path added serves as the cover.
 */
package com.tm.support.mic.tmsupmicsdk.album.mediastore;

import java.util.ArrayList;
import java.util.List;

/** One folder of the album: its path (dir), shown name and photos, newest first. */
public class PhotoDirectory {

    private String dir;
    private String name;
    private List<Photo> photos = new ArrayList<>();
    private final List<String> photoPaths = new ArrayList<>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Replaces only the Photo list; photoPaths, which the count and the cover read, stays as it
     * was.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
        photoPaths.add(path);
    }

    public String getCoverPath() {
        // A folder with no paths has no cover and returns null.
        return photoPaths.isEmpty() ? null : photoPaths.get(0);
    }
}
