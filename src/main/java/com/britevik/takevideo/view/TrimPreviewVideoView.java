/*
 * Wraps one MediaPlayer that draws onto this view's surface; a prepared flag set by the async
 * prepare callback gates each playback call, so calls before preparation or after release do
 * nothing or return defaults.
 */
package com.britevik.takevideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays the video being trimmed from a file descriptor, with the usual play, pause and seek calls.
 */
public class TrimPreviewVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * True only between the prepare callback and the next setVideoSource or release.
     */
    private boolean prepared;
    private boolean released;

    public TrimPreviewVideoView(Context context) {
        this(context, null);
    }

    public TrimPreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoSource(ParcelFileDescriptor source) {
        // Reset returns the player to idle so a new source can be set; prepared stays false until
        // the new prepare completes.
        player.reset();
        prepared = false;
        try {
            player.setDataSource(source.getFileDescriptor());
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot use video source", e);
        }
        // The listener field is read when preparation finishes, so setOnPreparedListener may come
        // after this call.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared(mp);
        });
        player.prepareAsync();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void start() {
        // Before preparation this is dropped, not queued; a start wanted earlier has to be
        // repeated from the prepared listener.
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        prepared = false;
        released = true;
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After release the player can't be used, so the display is detached only while it is
        // still live.
        if (!released) player.setDisplay(null);
    }
}
