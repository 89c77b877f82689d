package com.britevik.suppliers.business.purchase.rfq.info;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lists the steps the image-browser fragment drives: readArguments when it is created, then attach
 * and render once the activity exists, and close on a tap.
 */
public interface ImageBrowserPresenter {

    void render();

    void readArguments(Bundle arguments);

    void attach(Activity activity);

    void close();
}
