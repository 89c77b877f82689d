/*
 * Operations the sign-in screen calls on its presenter: read arguments, attach the activity, fill
 * the view and submit sign-in.
 */
package com.britevik.suppliers.qrcode;

import android.app.Activity;
import android.os.Bundle;

public interface QRCodeSignInPresenter {
    void refreshView();

    void readArguments(Bundle arguments);

    void attachActivity(Activity activity);

    void signIn();

}
