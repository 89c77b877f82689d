// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Passes the playback calls on to getMediaPlayer(). */
public abstract class BasePlayerManager implements IPlayerManager {
    /**
     * Both arguments are ignored here, so the playback speed never changes; the library's player
     * managers apply the speed to their media player.
     */
    public void setSpeed(float speed, boolean soundTouch) {
    }

    public void setNeedMute(boolean needMute) {
        setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
    }

    public void setVolume(float left, float right) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) player.setVolume(left, right);
    }

    public void releaseSurface() {
    }

    public int getBufferedPercentage() {
        return -1;
    }

    public long getNetSpeed() {
        return 0;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
    }

    public boolean isSurfaceSupportLockCanvas() {
        return false;
    }

    public void start() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) player.start();
    }

    public void stop() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) player.stop();
    }

    public void pause() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) player.pause();
    }

    public int getVideoWidth() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getVideoHeight() : 0;
    }

    public boolean isPlaying() {
        IMediaPlayer player = getMediaPlayer();
        return player != null && player.isPlaying();
    }

    public void seekTo(long time) {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) player.seekTo(time);
    }

    public long getCurrentPosition() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getDuration() : 0;
    }

    public int getVideoSarNum() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getVideoSarNum() : 1;
    }

    public int getVideoSarDen() {
        IMediaPlayer player = getMediaPlayer();
        return player != null ? player.getVideoSarDen() : 1;
    }
}
