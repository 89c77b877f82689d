/*
 * Operations the sign-in fragment calls on its presenter, in lifecycle order: arguments, activity,
 * binding, then taps.
 */
package com.britevik.suppliers.business.qrcode;

import android.app.Activity;
import android.os.Bundle;

public interface QRCodeSignInPresenter {
    void bindView();

    void readArguments(Bundle args);

    void attachActivity(Activity activity);

    void onSignInClick();
}
