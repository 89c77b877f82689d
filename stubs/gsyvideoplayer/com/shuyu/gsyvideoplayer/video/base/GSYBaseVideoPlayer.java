// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.lang.reflect.Constructor;

/** Fullscreen: a second player of the same class laid over the activity's content, sharing the manager. */
public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected boolean mRotateViewAuto;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation;
    protected boolean mNeedOrientationUtils;
    protected boolean mRotateWithSystem;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mEnlargeImageRes = -1;
        mShrinkImageRes = -1;
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) backFromFull();
            else startWindowFullscreen(getContext(), true, true);
        });
        mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) backFromFull();
        });
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes == -1 ? android.R.drawable.ic_menu_zoom : mEnlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes == -1 ? android.R.drawable.ic_menu_close_clear_cancel : mShrinkImageRes;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    /**
     * The rotate-auto, auto-full-with-size, full-animation, orientation-utils and
     * rotate-with-system flags are only stored in this stub. The library reads them when a player
     * enters or leaves fullscreen.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        mNeedOrientationUtils = needOrientationUtils;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    /** Copies what is played and how from one player to the other. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mMapHeadData = from.mMapHeadData;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mPlayPosition = from.mPlayPosition;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mLockLand = from.mLockLand;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.mTitleTextView.setText(from.mTitle);
    }

    /** Lays a fullscreen player over the activity's content; it takes over the manager until back. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub ignores actionBar and statusBar and never turns the screen. The library hides
        // the bars it is told to and rotates through OrientationUtils.
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor;
            try {
                constructor = getClass().getConstructor(Context.class, boolean.class);
            } catch (NoSuchMethodException e) {
                constructor = getClass().getConstructor(Context.class, Boolean.class);
            }
            full = constructor.newInstance(mContext, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        mTextureViewContainer.removeAllViews();
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        full.setStateAndUi(mCurrentState);
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) full.addTextureView();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    /** From the fullscreen player: hands back to the player it was started from. */
    protected void backFromFull() {
        // The player is handed back at once, with no turn back to portrait and no delay. The
        // library waits for that turn before removing the fullscreen player.
        if (getGSYVideoManager().lastListener() != null) getGSYVideoManager().lastListener().onBackFullscreen();
    }

    @Override
    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content.findViewById(GSYVideoManager.FULLSCREEN_ID);
        int state = mCurrentState;
        if (full instanceof GSYBaseVideoPlayer) {
            state = ((GSYBaseVideoPlayer) full).mCurrentState;
            content.removeView(full);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(state);
        if (state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_AUTO_COMPLETE) addTextureView();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }
}
