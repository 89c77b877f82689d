/*
 * Keeps the display size in static fields and derives the recording, preview, video and thumbnail
 * sizes from it. All of these stay 0 until `initScreenSize` has run with a `Context`.
 */
package com.britevik.takevideo.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int screenWidth;//屏幕的宽度
    public static int screenHeight;//屏幕的高度

    public static final int MODE_A = 0;
    public static final int MODE_B = 1;
    public static final int MODE_C = 2;

    public static int contentWidth;//录制画面的宽度
    public static int contentHeight;//录制画面的高度
    public static int previewWidth;//预览画面的宽度
    public static int videoWidth;
    public static int thumbWidth;
    public static int thumbHeight;

    public static final int BASE_WIDTH = 540;
    public static final int BASE_HEIGHT = 960;
    public static final int ALT_WIDTH = 540;
    public static final int ALT2_WIDTH = 540;
    public static final int ALT2_HEIGHT = 960;
    public static final int ALT3_WIDTH = 540;

    /**
     * 获取屏幕的宽高
     *
     * @param context
     */
    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        contentWidth = screenWidth;//视频宽度等于屏幕宽度
        contentHeight = screenHeight;
        previewWidth = screenWidth;
        videoWidth = screenWidth;
        thumbWidth = screenWidth;
        // Dividing before multiplying truncates: a 1080 px width gives 1080 / 16 = 67, then 67 * 9
        // = 603, not 607.
        thumbHeight = screenWidth / 16 * 9;//16:9
    }

}
