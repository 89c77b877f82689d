// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Turns the activity between portrait and landscape for a player's fullscreen button. */
public class OrientationUtils {
    private Activity mActivity;
    private GSYBaseVideoPlayer mVideoPlayer;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mVideoPlayer = player;
    }

    /** Landscape when portrait and the other way round. */
    public void resolveByClick() {
        if (mActivity == null) return;
        boolean toLand = mScreenType != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (toLand && mVideoPlayer != null && mVideoPlayer.isLockLand()) return;
        mScreenType = toLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mActivity.setRequestedOrientation(mScreenType);
        if (mVideoPlayer != null && mVideoPlayer.getFullscreenButton() != null) {
            mVideoPlayer.getFullscreenButton().setImageResource(
                    toLand ? mVideoPlayer.getShrinkImageRes() : mVideoPlayer.getEnlargeImageRes());
        }
    }

    /** Back to portrait; returns the delay the turn takes (0 when already portrait). */
    public int backToProtVideo() {
        if (mScreenType != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return 0;
        resolveByClick();
        return 500;
    }

    public int getScreenType() {
        return mScreenType;
    }

    /** Turning with the device's sensor: the stand-in follows no sensor, so there is nothing to switch. */
    public void setEnable(boolean enable) {
    }

    public void releaseListener() {
        mActivity = null;
        mVideoPlayer = null;
    }
}
