/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;

/**
 * A player view that takes a local file or a VOD id with its play credential, keeps the playing
 * state, position, speed, volume and brightness, and reports its states to the listeners. No
 * media is decoded.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme {
        Blue
    }

    public interface OnChangeQualityListener {
        void onChangeQuality(String quality);
    }

    public interface OnSpeedChangeListener {
        void onSpeedChange(float speed);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    public interface OnReplayClickListener {
        void onReplayClick();
    }

    public interface OnPlayerViewClickListener {
        void onClick();
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick();
    }

    public interface OnProgressListener {
        void onProgress(int positionSec, int durationSec);
    }

    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    public interface OnShowMoreClickListener {
        void showMore();
    }

    private boolean playing;
    private boolean prepared;
    private boolean autoPlay;
    private boolean circlePlay;
    private boolean coverShown;
    private boolean loading;
    private String coverUri;
    private String source;
    private int positionSec;
    private int durationSec;
    private float speed = 1.0f;
    private int volume = 50;
    private int brightness = 50;
    private MediaPlayMode mode = MediaPlayMode.VIDEO_MODE;
    private ScreenMode screenMode = ScreenMode.Small;

    private OnChangeQualityListener onChangeQualityListener;
    private OnSpeedChangeListener onSpeedChange;
    private OnCompletionListener onCompletionListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnReplayClickListener onReplayClickListener;
    private OnPlayerViewClickListener onPlayerViewClickListener;
    private OnPlayStateBtnClickListener onPlayStateBtnClickListener;
    private OnProgressListener onProgressListener;
    private OnTimeExpiredErrorListener onTimeExpiredErrorListener;
    private OnShowMoreClickListener onShowMoreClickListener;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlayer() {
        reset();
    }

    /**
     * This stub ignores the cache settings and keeps no cache. The player itself saves played
     * media to the directory within the given length and size limits.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setTheme(Theme theme) {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Plays a file on the device; starts at once when auto play is on. */
    public void setLocalSource(AliyunLocalSource localSource) {
        prepare(localSource.getSource());
    }

    /** Plays a VOD id with its play credential; starts at once when auto play is on. */
    public void setVidAuth(String vid, String playAuth) {
        // This stub ignores playAuth and uses the vid itself as the source, so an expired
        // credential never reaches onTimeExpiredError. The player itself uses the credential to
        // fetch the stream.
        prepare(vid);
    }

    private void prepare(String source) {
        this.source = source;
        prepared = true;
        loading = false;
        positionSec = 0;
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        if (!prepared) {
            return;
        }
        boolean first = !playing && positionSec == 0;
        playing = true;
        coverShown = false;
        if (first && onFirstFrameStartListener != null) {
            onFirstFrameStartListener.onFirstFrameStart();
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        positionSec = 0;
    }

    public void replay() {
        positionSec = 0;
        start();
        if (onReplayClickListener != null) {
            onReplayClickListener.onReplayClick();
        }
    }

    public void reset() {
        playing = false;
        prepared = false;
        source = null;
        positionSec = 0;
        durationSec = 0;
    }

    public void seekTo(int positionSec) {
        this.positionSec = positionSec;
        if (onProgressListener != null) {
            onProgressListener.onProgress(positionSec, durationSec);
        }
    }

    /** The end of the media: playing stops and the completion listener is told. */
    public void onCompletion() {
        playing = false;
        if (circlePlay) {
            replay();
        } else if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPositionSec() {
        return positionSec;
    }

    /** How far playback got, 0 to 1. */
    public float getProgress() {
        // This stub only ever sets durationSec to 0, so the progress is always 0 and seekTo
        // reports a duration of 0. A real player takes the duration from the media.
        return durationSec > 0 ? (float) positionSec / durationSec : 0f;
    }

    public void showCover(boolean show) {
        coverShown = show;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void showLoading() {
        loading = true;
    }

    public void switchToVideoMode() {
        mode = MediaPlayMode.VIDEO_MODE;
    }

    public void switchToVideoAudioMode() {
        mode = MediaPlayMode.VIDEO_TO_AUDIO_MODE;
    }

    public void switchToAudioMode() {
        mode = MediaPlayMode.AUDIO_MODE;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /** Leaves full screen if the player is in it; returns false when there was nothing to do. */
    public boolean onBackPressed() {
        if (screenMode == ScreenMode.Full) {
            screenMode = ScreenMode.Small;
            return true;
        }
        return false;
    }

    public float getCurrentSpeed() {
        return speed;
    }

    public void changeSpeed(float speed) {
        this.speed = speed;
        if (onSpeedChange != null) {
            onSpeedChange.onSpeedChange(speed);
        }
    }

    public int getCurrentVolume() {
        return volume;
    }

    public void changeVolume(int volume) {
        this.volume = volume;
    }

    public int getCurrentScreenBrigtness() {
        return brightness;
    }

    public void changeBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        reset();
    }

    /**
     * This stub stores the quality, view-click, play-button, time-expired and show-more listeners
     * but never calls them. The player calls each one when its event happens.
     */
    public void setOnChangeQualityListener(OnChangeQualityListener l) { onChangeQualityListener = l; }
    public void setOnSpeedChange(OnSpeedChangeListener l) { onSpeedChange = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) { onFirstFrameStartListener = l; }
    public void setOnReplayClickListener(OnReplayClickListener l) { onReplayClickListener = l; }
    public void setmOnPlayerViewClickListener(OnPlayerViewClickListener l) { onPlayerViewClickListener = l; }
    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener l) { onPlayStateBtnClickListener = l; }
    public void setOnProgressListener(OnProgressListener l) { onProgressListener = l; }
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l) { onTimeExpiredErrorListener = l; }
    public void setOnShowMoreClickListener(OnShowMoreClickListener l) { onShowMoreClickListener = l; }
}
