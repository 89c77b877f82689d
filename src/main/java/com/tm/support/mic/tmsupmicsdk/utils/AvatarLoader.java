package com.tm.support.mic.tmsupmicsdk.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Binding adapter for avatars: loads the URL into the view, showing placeholder while loading and
 * error when the URL is empty or fails.
 */
public class AvatarLoader {

    public static void loadAvatar(ImageView view, String url, Drawable placeholder, Drawable error) {
        Glide.with(view).load(url).placeholder(placeholder).error(error).into(view);
    }
}
