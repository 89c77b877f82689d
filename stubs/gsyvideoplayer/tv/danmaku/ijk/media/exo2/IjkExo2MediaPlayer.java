// Stand-in for ijkplayer and the GSYVideoPlayer exo2 module (not served by any registry): only the members this app calls.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.demo.EventLogger;
import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/** An IMediaPlayer on ExoPlayer: builds the source through ExoSourceManager and maps player states to ijk events. */
public class IjkExo2MediaPlayer extends AbstractMediaPlayer implements Player.Listener, AnalyticsListener {
    protected Context mAppContext;
    protected SimpleExoPlayer mInternalPlayer;
    protected EventLogger mEventLogger;
    protected RenderersFactory mRendererFactory;
    protected MediaSource mMediaSource;
    protected MappingTrackSelector mTrackSelector;
    protected LoadControl mLoadControl;
    protected String mDataSource;
    protected Surface mSurface;
    protected Map<String, String> mHeaders;
    protected PlaybackParameters mSpeedPlaybackParameters;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int lastReportedPlaybackState = Player.STATE_IDLE;
    protected boolean isLastReportedPlayWhenReady;
    protected boolean isPreparing = true;
    protected boolean isBuffering;
    protected boolean isLooping;
    protected boolean isPreview;
    protected boolean isCache;
    protected File mCacheDir;
    protected String mOverrideExtension;
    protected ExoSourceManager mExoHelper;

    public IjkExo2MediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mInternalPlayer != null) mInternalPlayer.setVideoSurface(surface);
    }

    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mHeaders = headers;
        mDataSource = uri.toString();
        mExoHelper = ExoSourceManager.newInstance(context, headers);
        mMediaSource = mExoHelper.getMediaSource(mDataSource, isPreview, isCache, isLooping, mCacheDir, mOverrideExtension);
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() {
        if (mInternalPlayer != null) throw new IllegalStateException("can't prepare a prepared player");
        prepareAsyncInternal();
    }

    protected void prepareAsyncInternal() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mTrackSelector == null) mTrackSelector = new DefaultTrackSelector(mAppContext);
            mEventLogger = new EventLogger(mTrackSelector);
            if (mRendererFactory == null) mRendererFactory = new DefaultRenderersFactory(mAppContext);
            if (mLoadControl == null) mLoadControl = new DefaultLoadControl();
            mInternalPlayer = new SimpleExoPlayer.Builder(mAppContext, mRendererFactory)
                    .setLooper(Looper.getMainLooper())
                    .setTrackSelector(mTrackSelector)
                    .setLoadControl(mLoadControl).build();
            mInternalPlayer.addListener((Player.Listener) this);
            mInternalPlayer.addAnalyticsListener(this);
            mInternalPlayer.addListener((Player.Listener) mEventLogger);
            if (mSpeedPlaybackParameters != null) mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
            if (isLooping) mInternalPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            if (mSurface != null) mInternalPlayer.setVideoSurface(mSurface);
            mInternalPlayer.setMediaSource(mMediaSource);
            mInternalPlayer.prepare();
            mInternalPlayer.setPlayWhenReady(false);
        });
    }

    public LoadControl getLoadControl() {
        return mLoadControl;
    }

    public void start() {
        if (mInternalPlayer != null) mInternalPlayer.setPlayWhenReady(true);
    }

    public void stop() {
        if (mInternalPlayer != null) mInternalPlayer.release();
    }

    public void pause() {
        if (mInternalPlayer != null) mInternalPlayer.setPlayWhenReady(false);
    }

    public void release() {
        if (mInternalPlayer != null) {
            mInternalPlayer.release();
            mInternalPlayer = null;
        }
        mEventLogger = null;
        mSurface = null;
        mDataSource = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
        resetListeners();
    }

    public boolean isPlaying() {
        if (mInternalPlayer == null) return false;
        int state = mInternalPlayer.getPlaybackState();
        return (state == Player.STATE_BUFFERING || state == Player.STATE_READY) && mInternalPlayer.getPlayWhenReady();
    }

    /**
     * Seek completion is never reported in this stub, because no path calls notifyOnSeekComplete.
     * The library's player signals it to the seek-complete listener once ExoPlayer has processed
     * the seek.
     */
    public void seekTo(long msec) {
        if (mInternalPlayer != null) mInternalPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public void setVolume(float left, float right) {
        if (mInternalPlayer != null) mInternalPlayer.setVolume((left + right) / 2);
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public void setSpeed(float speed, float pitch) {
        mSpeedPlaybackParameters = new PlaybackParameters(speed, pitch);
        if (mInternalPlayer != null) mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCacheDir(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public void setOverrideExtension(String overrideExtension) {
        mOverrideExtension = overrideExtension;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        reportState(mInternalPlayer != null && mInternalPlayer.getPlayWhenReady(), playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        reportState(playWhenReady, mInternalPlayer == null ? Player.STATE_IDLE : mInternalPlayer.getPlaybackState());
    }

    private void reportState(boolean playWhenReady, int playbackState) {
        if (isLastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            if (isBuffering && (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_READY)) {
                isBuffering = false;
                notifyOnInfo(MEDIA_INFO_BUFFERING_END, 0);
            }
            if (isPreparing && playbackState == Player.STATE_READY) {
                isPreparing = false;
                notifyOnPrepared();
            }
            if (playbackState == Player.STATE_BUFFERING) {
                isBuffering = true;
                notifyOnInfo(MEDIA_INFO_BUFFERING_START, 0);
            } else if (playbackState == Player.STATE_ENDED) {
                notifyOnCompletion();
            }
        }
        isLastReportedPlayWhenReady = playWhenReady;
        lastReportedPlaybackState = playbackState;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        notifyOnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNKNOWN);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        mVideoWidth = videoSize.width;
        mVideoHeight = videoSize.height;
        notifyOnVideoSizeChanged(mVideoWidth, mVideoHeight, 1, 1);
    }

    @Override
    public void onRenderedFirstFrame() {
        notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }
}
