package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import audio.AudioPlayListener;

/**
 * Plays one voice message at a time. Playing the row that is playing again stops it. When a
 * message stops, the screen's handler gets what 101 for a sent message and 102 for a received
 * one, so the row's animation is reset; currentPlayingPosition and playingPosition are -1 while
 * nothing plays.
 */
public class AudioPlayer2 {

    public static final int WHAT_SENT_DONE = 101;
    public static final int WHAT_RECEIVED_DONE = 102;

    public static int currentPlayingPosition = -1;
    public static int playingPosition = -1;

    private static AudioPlayer2 instance;

    private MediaPlayer player;
    private Handler handler;
    private int doneWhat = WHAT_RECEIVED_DONE;
    private AudioPlayListener playListener;

    public static synchronized AudioPlayer2 getInstance() {
        if (instance == null) {
            instance = new AudioPlayer2();
        }
        return instance;
    }

    private AudioPlayer2() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Forgets the screen's handler when the screen goes away. */
    public void detachHandler(Handler handler) {
        if (this.handler == handler) {
            this.handler = null;
        }
    }

    public void setPlayListener(AudioPlayListener playListener) {
        this.playListener = playListener;
    }

    /** A received voice message of the record and merge screens. */
    public void play(Context context, String path, int duration, View view, Handler handler) {
        start(path, -1, handler, WHAT_RECEIVED_DONE);
    }

    public void playSendAudio(Context context, String path, int position, View view, Handler handler) {
        start(path, position, handler, WHAT_SENT_DONE);
    }

    public void playReceiveAudio(Context context, String path, int position, View view, Handler handler) {
        start(path, position, handler, WHAT_RECEIVED_DONE);
    }

    /** A received voice message of the chat list. */
    public void playVideo(Context context, String path, int position, View view, Handler handler) {
        start(path, position, handler, WHAT_RECEIVED_DONE);
    }

    /** A sent voice message of the chat list. */
    public void playAudio(Context context, String path, int position, View view, Handler handler) {
        start(path, position, handler, WHAT_SENT_DONE);
    }

    /** Stops what plays and tells the handler. */
    public void stop(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
        release();
    }

    private void start(String path, int position, Handler handler, int doneWhat) {
        boolean sameRow = player != null && position >= 0 && position == currentPlayingPosition;
        release();
        if (sameRow) {
            return;
        }
        this.handler = handler;
        this.doneWhat = doneWhat;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> release());
            player.prepare();
            player.start();
            currentPlayingPosition = position;
            playingPosition = position;
        } catch (Exception e) {
            release();
        }
    }

    private void release() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        player = null;
        currentPlayingPosition = -1;
        playingPosition = -1;
        if (handler != null) {
            handler.sendEmptyMessage(doneWhat);
        }
    }
}
