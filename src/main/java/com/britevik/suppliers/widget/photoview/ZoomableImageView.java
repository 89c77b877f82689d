package com.britevik.suppliers.widget.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoom and pan contract for an image view. The min, mid and max scale levels are set and read
 * separately. The matrix and tap callback types are nested in PhotoViewAttacher, and
 * getDisplayRect reports bounds in pixel space.
 */
public interface ZoomableImageView {

    /**
     * Allows you to enable/disable the zoom functionality on the ImageView.
     *
     * @param zoomable Whether the zoom functionality is enabled.
     */
    void setZoomable(boolean zoomable);

    /**
     * Counterpart to setZoomable.
     */
    boolean isZoomable();

    /**
     * Use this  method to zoom to a specific Scale around the given focal point.
     *
     * @param scale - Zoom Level to zoom to.
     */
    void zoomTo(float scale, float focalX, float focalY);

    /**
     * Returns the current scale value
     *
     * @return float - current scale value
     */
    float getScale();

    /**
     * Return the current scale type in use by the ImageView.
     */
    ImageView.ScaleType getScaleType();

    /**
     * Controls how the image should be resized or moved to match the size
     * of the ImageView.
     *
     * @param scaleType - The desired scaling mode.
     */
    void setScaleType(ImageView.ScaleType scaleType);

    /**
     * Sets the minimum scale.
     *
     * @param minScale - float minScale to use
     */
    void setMinScale(float minScale);

    /**
     * Returns the current minimum scale level.
     *
     * @return float - the current minScale level in use.
     */
    float getMinScale();

    /**
     * Sets the middle scale.
     *
     * @param midScale - float midScale to use
     */
    void setMidScale(float midScale);

    /**
     * Returns the current middle scale level.
     *
     * @return float - the current midScale level in use.
     */
    float getMidScale();

    /**
     * Sets the maximum scale an image can be zoomed to.
     *
     * @param maxScale - Maximum zoom level.
     */
    void setMaxScale(float maxScale);

    /**
     * Returns the current maximum scale an image can be zoomed to.
     *
     * @return float - the current maximum scale an image can be zoomed to.
     */
    float getMaxScale();

    /**
     * Returns the bounding rect of the displayed image.
     *
     * @return the bounding rect, in pixel space.
     */
    RectF getDisplayRect();

    /**
     * Sets whether the parent may intercept touch events when the image
     * is at an edge.
     */
    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    /**
     * @see android.view.View.OnLongClickListener
     */
    void setOnLongClickListener(View.OnLongClickListener longClickListener);

    /**
     * Register a callback for changes of the display matrix.
     *
     * @param listener Listener that will be called when the matrix changes.
     */
    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    /**
     * Register a callback for Photo taps on Drawable.
     *
     * @param listener listener to be triggered when a tap
     */
    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    /**
     * Register a callback for View taps on PhotoView.
     *
     * @param listener listener to be triggered when a tap
     */
    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);
}
