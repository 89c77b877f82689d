// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, not served by any registry): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.view.View;
import android.widget.ImageView;

/** Passes taps and long presses on the image to the listeners. */
public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }
}
