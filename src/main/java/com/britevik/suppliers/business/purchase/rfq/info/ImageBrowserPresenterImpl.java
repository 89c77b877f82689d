/*
 * Holds the image URI and the host activity, and pushes fixed drawables, a colour and that URI
 * into the view. The URI comes from the "imUri" argument. attach must be called before render or
 * close, because both dereference the activity.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import android.app.Activity;
import android.os.Bundle;

import com.britevik.suppliers.R;

public class ImageBrowserPresenterImpl implements ImageBrowserPresenter {

    private ImageBrowserView view;
    private Activity activity;
    private String imageUri;

    public ImageBrowserPresenterImpl(ImageBrowserView view) {
        this.view = view;
    }

    @Override
    public void render() {
        view.setPictureResource(R.drawable.zr);
        // The colour resource is resolved to an actual colour value here, because
        // setRootBackgroundColor takes a colour rather than a resource id.
        view.setRootBackgroundColor(activity.getResources().getColor(R.color.E5));
        view.setContainerBackground(R.drawable.U2);
        view.showImage(imageUri);
    }

    @Override
    public void readArguments(Bundle arguments) {
        // Null arguments leave imageUri null, and render passes that null on to showImage
        // unchanged.
        if (arguments != null) {
            imageUri = arguments.getString("imUri");
        }
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void close() {
        activity.finish();
    }
}
