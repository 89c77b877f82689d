package com.talvino.tm_mid_transform_lib;

import android.content.Context;

import app.config2.CommonConfig2;

/** Settings of the middle layer. */
public class TransformConfig {

    private static final TransformConfig INSTANCE = new TransformConfig();

    public static TransformConfig getInstance() {
        return INSTANCE;
    }

    /** The identity the app is known by: its package name. */
    public String getAppIdentity() {
        Context context = CommonConfig2.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
