// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    public final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) { this.bitmap = bitmap; }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) { this.bitmap = bitmap; return this; }

        public SharePhoto build() { return new SharePhoto(bitmap); }
    }
}
