package com.tm.support.mic.tmsupmicsdk.utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options of the chat screens: pictures as they are, avatars cropped to a circle. Both keep
 * the loaded images in the disk cache.
 */
public class ImageOptions {

    public static final RequestOptions DEFAULT = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    public static final RequestOptions DEFAULT_OPTIONS = DEFAULT;
    public static final RequestOptions defaultOptions = DEFAULT;
    public static final RequestOptions OPTIONS = DEFAULT;

    public static final RequestOptions AVATAR_OPTIONS = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    public static final RequestOptions avatarOptions = AVATAR_OPTIONS;
    public static final RequestOptions HEAD_OPTIONS = AVATAR_OPTIONS;
    public static final RequestOptions headImageOptions = AVATAR_OPTIONS;
}
