/*
 * Plain mutable bean: each setter stores its argument as given, with no checks, so an unset image
 * path or id stays null and lastModified stays 0.
 */
package cn.pelmelix.model;

/** One image of the photo picker. lastModified is in milliseconds. */
public class TMPhotoImage {

    private String imagePath;
    private String imageId;
    /**
     * Stays 0 until setLastModified is called.
     */
    private long lastModified;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
