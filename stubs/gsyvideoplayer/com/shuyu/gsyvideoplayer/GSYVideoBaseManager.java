// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Prepares one address at a time with the player of PlayerFactory and passes the player's events
 * to the listening view on the main thread.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener {
    protected Context context;
    protected Handler mainThreadHandler;
    protected WeakReference<GSYMediaPlayerListener> listener;
    protected WeakReference<GSYMediaPlayerListener> lastListener;
    protected List<VideoOptionModel> optionModelList;
    protected IPlayerManager playerManager;
    protected ICacheManager cacheManager;
    protected boolean needMute;
    protected IPlayerInitSuccessListener mPlayerInitSuccessListener;

    protected void init() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    protected IPlayerManager getPlayManager() {
        return PlayerFactory.getPlayManager();
    }

    protected ICacheManager getCacheManager() {
        return CacheFactory.getCacheManager();
    }

    public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener) {
        mPlayerInitSuccessListener = listener;
    }

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    /**
     * The library queues preparing as a message to its handler; this stub releases the old player
     * and builds and prepares the new one at once on the calling thread, and an exception is only
     * printed.
     */
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath, String overrideExtension) {
        if (TextUtils.isEmpty(url)) return;
        Message msg = new Message();
        msg.obj = new GSYModel(url, mapHeadData, loop, speed, cache, cachePath, overrideExtension);
        try {
            if (playerManager != null) playerManager.release();
            playerManager = getPlayManager();
            cacheManager = getCacheManager();
            playerManager.initVideoPlayer(context, msg, optionModelList, cacheManager);
            setNeedMute(needMute);
            IMediaPlayer mediaPlayer = playerManager.getMediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepareAsync();
            if (mPlayerInitSuccessListener != null) {
                mPlayerInitSuccessListener.onPlayerInitSuccess(mediaPlayer, (GSYModel) msg.obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release likewise happens at once here rather than through a queued message.
     */
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        if (cacheManager != null) {
            cacheManager.release();
            cacheManager = null;
        }
        needMute = false;
    }

    public void setDisplay(Surface holder) {
        Message msg = new Message();
        msg.obj = holder;
        if (playerManager != null) playerManager.showDisplay(msg);
    }

    public void releaseSurface(Surface surface) {
        if (surface != null && playerManager != null) playerManager.releaseSurface();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) playerManager.setNeedMute(needMute);
    }

    public IPlayerManager getPlayer() {
        return playerManager;
    }

    public IMediaPlayer getMediaPlayer() {
        return playerManager == null ? null : playerManager.getMediaPlayer();
    }

    public void start() {
        if (playerManager != null) playerManager.start();
    }

    public void stop() {
        if (playerManager != null) playerManager.stop();
    }

    public void pause() {
        if (playerManager != null) playerManager.pause();
    }

    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    public void seekTo(long time) {
        if (playerManager != null) playerManager.seekTo(time);
    }

    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    public long getDuration() {
        return playerManager == null ? 0 : playerManager.getDuration();
    }

    private void post(Runnable runnable) {
        if (mainThreadHandler == null) init();
        mainThreadHandler.post(runnable);
    }

    public void onPrepared(IMediaPlayer mp) {
        post(() -> {
            if (listener() != null) listener().onPrepared();
        });
    }

    public void onCompletion(IMediaPlayer mp) {
        post(() -> {
            if (listener() != null) listener().onAutoCompletion();
        });
    }

    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        post(() -> {
            if (listener() != null) listener().onBufferingUpdate(percent);
        });
    }

    public void onSeekComplete(IMediaPlayer mp) {
        post(() -> {
            if (listener() != null) listener().onSeekComplete();
        });
    }

    public boolean onError(IMediaPlayer mp, int what, int extra) {
        post(() -> {
            if (listener() != null) listener().onError(what, extra);
        });
        return true;
    }

    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        post(() -> {
            if (listener() != null) listener().onInfo(what, extra);
        });
        return false;
    }

    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        post(() -> {
            if (listener() != null) listener().onVideoSizeChanged();
        });
    }
}
