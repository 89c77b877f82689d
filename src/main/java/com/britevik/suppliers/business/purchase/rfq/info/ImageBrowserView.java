package com.britevik.suppliers.business.purchase.rfq.info;

/**
 * These are the calls the presenter uses to draw the browser. setRootBackgroundColor takes a
 * colour value, while the other setters take resource ids or a URL.
 */
public interface ImageBrowserView {

    void showImage(String url);

    void setContainerBackground(int backgroundRes);

    void setRootBackgroundColor(int backgroundColor);

    void setPictureResource(int resourceId);
}
