/*
 * Converts between dp, px and sp using the display density of the app context held by MTSDKCore,
 * and reads screen, activity and status bar sizes from a given context. The dp helpers catch
 * lookup failures and fall back to a fixed density instead of throwing, while the sp helpers have
 * no fallback. A separate helper maps a translation time to a level from 1 to 6.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;

public class ImageUtils {
    public static int dpToPx(float dp) {
        float density;
        // Without an app context the density defaults to 2.5; adding 0.5 before the int cast
        // rounds to nearest for positive values, e.g. 4.5 dp at density 3 gives 13.5 + 0.5 = 14
        // px.
        int px = (int) (dp * 2.5 + 0.5);
        try {
            if (MTSDKCore.getDefault().getAppContext() != null) {
                density = MTSDKCore.getDefault().getAppContext().getResources().getDisplayMetrics().density;
                px = (int) (dp * density + 0.5F);
            }
        } catch (Exception e) {
        }
        return px;
    }


    public static int dpToPxWithContext(Context context, float dp) {
        float density = 2.0F;
        try {
            Context mContext = context;
            // A null context falls back to the app context; if both are null the resulting
            // exception is caught and density stays 2.0, so 10 dp becomes 20 px.
            if (context == null && MTSDKCore.getDefault().getAppContext() != null) {
                mContext = MTSDKCore.getDefault().getAppContext();
            }
            density = mContext.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
        }
        return (int) (dp * density + 0.5F);
    }

    public static int dpToPxIgnoringFlag(boolean isRTL, float dp) {
        float density;
        // Same density lookup and 2.5 fallback as dpToPx.
        int px = (int) (dp * 2.5 + 0.5);
        try {
            if (MTSDKCore.getDefault().getAppContext() != null) {
                density = MTSDKCore.getDefault().getAppContext().getResources().getDisplayMetrics().density;
                px = (int) (dp * density + 0.5F);
            }
        } catch (Exception e) {
        }
        return px;
    }

    /**
     * 根据翻译时长，返回不同的档位
     * 翻译 1 - 10： level1
     * 翻译 11 - 20： level2
     * 翻译 21 - 30： level3
     * 翻译 31 - 40： level4
     * 翻译 41 - 50： level5
     * 翻译 51 - 60： level6
     */
    public static int toRangeLevel(int translateTime) {
        // Bands of ten: 25 gives 3, 60 gives 6; zero, negative values and anything above 60 all
        // give 1.
        if (translateTime < 11) {
            return 1;
        } else if (translateTime < 21) {
            return 2;
        } else if (translateTime < 31) {
            return 3;
        } else if (translateTime < 41) {
            return 4;
        } else if (translateTime < 51) {
            return 5;
        } else if (translateTime < 61) {
            return 6;
        }
        return 1;
    }


    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpHeight = dm.heightPixels;
        // pxToDp uses the app context's density, not that of the passed context; e.g. 2400 px at
        // density 3 gives 800.
        return pxToDp(dpHeight);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpWidth = dm.widthPixels;
        return pxToDp(dpWidth);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的值
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        // The 60 px fallback applies only when the resolved size is 0.
        if (statusBarHeight == 0) {
            statusBarHeight = 60;
        } else {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    public static int getActivityWidth(Activity context) {
        // 获取屏幕分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getActivityHeight(Activity context) {
        // 获取屏幕分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    public static int pxToDp(float pxValue) {
        float density;
        // Same 2.5 fallback as dpToPx, e.g. 100 px with no app context gives 40.5, cast to 40 dp.
        int dp = (int) (pxValue / 2.5 + 0.5);
        try {
            if (MTSDKCore.getDefault().getAppContext() != null) {
                density = MTSDKCore.getDefault().getAppContext().getResources().getDisplayMetrics().density;
                dp = (int) (pxValue / density + 0.5F);
            }
        } catch (Exception e) {
        }
        return dp;
    }

    public static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font scale; with no app context the call throws, since
        // nothing is caught here.
        float fontScale = MTSDKCore.getDefault().getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5F);
    }

    public static int spToPx(float spValue) {
        float fontScale = MTSDKCore.getDefault().getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }


}
