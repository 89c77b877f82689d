/*
 * A control bar (play/pause, rewind, fast-forward, fullscreen, seek bar, time labels) that drives
 * any `MediaPlayerControl`. The caller first passes a parent to `setAnchorView`, which inflates
 * the bar into this layout, then calls `setMediaPlayer`. `show` attaches the layout to the bottom
 * of that parent and `hide` detaches it. While it is shown and the player is playing, a weakly
 * held handler refreshes the progress about once per second. The same handler also receives a
 * `FADE_OUT` message, which, with `MAX_TIMEOUT`, effectively never fires. The seek bar always
 * spans 0 to 1000 and maps linearly onto the player's duration.
 */
package com.britevik.takevideo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirator.frame.common.util.Logger2;
import com.britevik.takevideo.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器控制器
 */
public class MediaController extends FrameLayout {

    private static final String TAG = "tclMediaController";


    /**
     * Only stored by `setPrevNextListeners`; no button in this class is bound to them.
     */
    private View.OnClickListener nextListener, prevListener;
    /**
     * Shared by `formatTime`; both are created in `initControllerViews`, so time formatting needs
     * the bar to be inflated first.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private MediaPlayerControl mediaPlayer;
    private ViewGroup parentView;
    /**
     * True while this layout is attached to `parentView`; `show` uses it to avoid adding itself
     * twice.
     */
    private boolean showing;
    /**
     * Set while the thumb is dragged by touch; it makes `updateProgress` return early so that
     * playback does not move the thumb under the finger.
     */
    private boolean dragging;
    /**
     * Decides whether rewind and fast-forward are shown, but only when `buttonsInitialized` is
     * false.
     */
    private boolean showButtons;
    private boolean hasListeners;
    /**
     * True only for the XML constructor, so buttons inflated that way keep the visibility given in
     * the layout.
     */
    private boolean buttonsInitialized;
    // 最大显示时长：无限，由业务控制消失
    private static final int MAX_TIMEOUT = Integer.MAX_VALUE;

    /**
     * Message codes for `MessageHandler2`: `FADE_OUT` hides the bar and `SHOW_PROGRESS` refreshes
     * it and may schedule the next refresh.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private ImageButton pauseButton;
    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private Button fullscreenButton;
    private SeekBar seekBar;
    private TextView totalTimeView, currentTimeView;
    /**
     * The inflated bar; it stays null until `createControllerView` runs, and `updatePausePlay` and
     * `onFinishInflate` do nothing while it is null.
     */
    private View anchorView = null;

    private Context sContext;

    /**
     * Holds this controller only through a WeakReference, so queued messages do not keep a
     * discarded controller alive.
     */
    private Handler handler = new MessageHandler2(this);


    /**
     * Programmatic construction: `buttonsInitialized` stays false, so `showButtons` decides
     * whether rewind and fast-forward are visible.
     */
    public MediaController(Context context, boolean showButtons) {
        super(context);
        sContext = context;
        this.showButtons = showButtons;
        Logger2.info(TAG, "tclMediaController");
    }

    public MediaController(Context context) {
        this(context, true);
        Logger2.info(TAG, "tclMediaController");
    }

    /**
     * Inflated from XML: buttons are always shown and their layout visibility is left alone.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        sContext = context;
        showButtons = true;
        buttonsInitialized = true;
        Logger2.info(TAG, "tclMediaController");
    }

    /**
     * Only disables buttons, never enables them, so re-enabling must go through `setEnabled`,
     * which enables them all first.
     */
    private void updateButtonStates() {
        if(mediaPlayer == null){
            return;
        }
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
            if (rewButton != null && !mediaPlayer.canSeekBackward()) {
                rewButton.setEnabled(false);
            }
            if (ffwdButton != null && !mediaPlayer.canSeekForward()) {
                ffwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // The player implementation lacks these methods: leave the buttons enabled.
        }
    }

    /**
     * Toggles on the player's current state, then refreshes the pause icon to match the new state.
     */
    private void doPauseResume() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePausePlay();
    }

    private void doToggleFullscreen() {
        if (mediaPlayer == null) {
            return;
        }
        Logger2.info(TAG, "doToggleFullscreen");
        mediaPlayer.toggleFullScreen();
    }

    // There are two scenarios that can trigger the seekbar listener to trigger:
    //
    // The first is the user using the touchpad to adjust the posititon of the
    // seekbar's thumb. In this case onStartTrackingTouch is called followed by
    // a number of onProgressChanged notifications, concluded by onStopTrackingTouch.
    // We're setting the field "dragging" to true for the duration of the dragging
    // session to avoid jumps in the position in case of ongoing playback.
    //
    // The second scenario involves the user operating the scroll ball, in this
    // case there WON'T BE onStartTrackingTouch/onStopTrackingTouch notifications,
    // we will simply apply the updated position without suspending regular updates.
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour (3600000 ms) keeps the bar on screen while the user drags.
            show(3600000);

            dragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            handler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaPlayer == null) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the 0–1000 seek range onto the duration in long arithmetic: progress 250 on a
            // 120000 ms video seeks to 30000 ms.
            long newposition = (long) mediaPlayer.getDuration() * progress / 1000L;
            mediaPlayer.seekTo((int) newposition);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime((int) newposition));
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared before `updateProgress`, because that method returns early while dragging.
            dragging = false;

            updateProgress();
            Logger2.debug(TAG, "onStopTrackingTouch :update()");
            updatePausePlay();
            show(MAX_TIMEOUT);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            handler.sendEmptyMessage(SHOW_PROGRESS);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };


    private OnClickListener pauseListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The instrumentation enter/exit calls bracket each click handler; every return path
            // calls the exit hooks.
            NBSActionInstrumentation.onClickEventEnter(v);
            doPauseResume();
            show(MAX_TIMEOUT);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    private OnClickListener fullscreenListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            doToggleFullscreen();
            show(MAX_TIMEOUT);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private OnClickListener rewListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // The early return still calls both exit hooks so the bracket stays balanced.
            if (mediaPlayer == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int pos = mediaPlayer.getCurrentPosition();
            // Jumps back a tenth of the duration for videos up to 30 minutes (10 min → 60000 ms)
            // and a thirtieth beyond that (60 min → 120000 ms). Exactly 1800000 ms takes the first
            // branch. `seekTo` gets the raw position, which may be negative.
            if (mediaPlayer.getDuration() <= 1800000) {
                pos -= mediaPlayer.getDuration() / 10;
            } else if (mediaPlayer.getDuration() >= 1800000) {
                pos -= mediaPlayer.getDuration() / 30;
            }
            mediaPlayer.seekTo(pos);
            updateProgress();

            show(MAX_TIMEOUT);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    private OnClickListener ffwdListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            if (mediaPlayer == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int pos = mediaPlayer.getCurrentPosition();

            // Same step sizes as rewind, added instead of subtracted; the result is not clamped to
            // the duration.
            if (mediaPlayer.getDuration() <= 1800000) {
                pos += mediaPlayer.getDuration() / 10;
            } else if (mediaPlayer.getDuration() >= 1800000) {
                pos += mediaPlayer.getDuration() / 30;
            }

            mediaPlayer.seekTo(pos);
            updateProgress();
            show(MAX_TIMEOUT);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Looks up every control in the given view; any control except the fullscreen button may be
     * missing, and missing ones are skipped.
     */
    private void initControllerViews(View v) {
        pauseButton = (ImageButton) v.findViewById(R.id.sb);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
            pauseButton.invalidate();
        }

        ffwdButton = (ImageButton) v.findViewById(R.id.C4);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(ffwdListener);
            // Visibility is decided by code only for controllers built by code; an XML-built
            // controller keeps its layout values.
            if (!buttonsInitialized) {
                ffwdButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
            }
        }

        rewButton = (ImageButton) v.findViewById(R.id.Wc);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewListener);
            if (!buttonsInitialized) {
                rewButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
            }
        }

        fullscreenButton = (Button) v.findViewById(R.id.G1);
        fullscreenButton.setOnClickListener(fullscreenListener);

        seekBar = (SeekBar) v.findViewById(R.id.A9);
        if (seekBar != null) {
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
            }
            // Range 0–1000 gives steps of a tenth of a percent; `updateProgress` and
            // `onProgressChanged` both assume this maximum.
            seekBar.setMax(1000);
        }

        totalTimeView = (TextView) v.findViewById(R.id.Fg);
        currentTimeView = (TextView) v.findViewById(R.id.Gg);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Returns the current position in ms so the handler can line up its next tick, or 0 when there
     * is no player or the user is dragging.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            // A non-positive duration (unknown or not yet prepared) leaves the thumb where it is.
            // For example, 30000 of 120000 ms gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage (0–100) times 10 fits the 0–1000 range, so 40% becomes 400.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    /**
     * 3725000 ms is 3725 s, which gives "1:02:05"; 65000 ms gives "01:05". Hours are shown only
     * when there is at least one.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // `Formatter` appends to `formatBuilder`, so the builder must be emptied before each use
        // or earlier results would be prefixed.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Without a player every key is consumed, including keys this class would otherwise pass
        // on.
        if (mediaPlayer == null) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Actions run only on the first ACTION_DOWN with no repeat, so holding a key toggles once
        // and the matching ACTION_UP is still consumed.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(MAX_TIMEOUT);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                Logger2.debug(TAG, "dispatchKeyEvent KEYCODE_MEDIA_PLAY:update()");
                updatePausePlay();
                show(MAX_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                Logger2.debug(TAG, "dispatchKeyEvent KEYCODE_MEDIA_PAUSE:update()");
                updatePausePlay();
                show(MAX_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu hide the bar and are always consumed, so they do not reach the parent
            // while a player is set.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key re-shows the bar and then takes normal dispatch.
        show(MAX_TIMEOUT);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Safe to call when the bar is not attached: removing an absent child is caught and only
     * logged. The pending progress ticks are cancelled; a pending `FADE_OUT` is not.
     */
    public void hide() {
        if (parentView == null) {
            return;
        }

        try {
            parentView.removeView(this);
            handler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Logger2.warn("MediaController", "already removed");
        }
        showing = false;
    }


    /**
     * Controls are bound here only if the bar was already inflated; otherwise `setAnchorView`
     * binds them later.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (anchorView != null) {
            initControllerViews(anchorView);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Both accessibility hooks report this class's name in place of the `FrameLayout` default.
        event.setClassName(MediaController.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MediaController.class.getName());
    }

    /**
     * Touches on the bar are consumed and keep it shown; trackball events also keep it shown but
     * return false so they continue.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        show(MAX_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(MAX_TIMEOUT);
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Inflates with a null parent; `setAnchorView` adds the result with its own layout params.
     */
    protected View createControllerView() {
        LayoutInflater inflater = (LayoutInflater) sContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        anchorView = inflater.inflate(R.layout.p3, null);
        initControllerViews(anchorView);

        return anchorView;
    }

    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        nextListener = next;
        prevListener = prev;
        hasListeners = true;

    }

    /**
     * Only builds the content and remembers the parent; the controller itself is not added to the
     * parent until `show` is called.
     */
    public void setAnchorView(ViewGroup parentView) {
        this.parentView = parentView;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clears any bar from an earlier call so repeated calls leave exactly one inflated child.
        removeAllViews();
        View v = createControllerView();
        addView(v, frameParams);
    }

    /**
     * Enables or disables every control except the fullscreen button, then `updateButtonStates`
     * disables those the player cannot support. That order keeps unsupported controls off even
     * when `enabled` is true.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (ffwdButton != null) {
            ffwdButton.setEnabled(enabled);
        }
        if (rewButton != null) {
            rewButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updateButtonStates();
        super.setEnabled(enabled);
    }

    /**
     * The player this bar drives; times are int milliseconds and the buffer value is a percentage
     * from 0 to 100.
     */
    public interface MediaPlayerControl {
        boolean isPlaying();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        void start();

        void pause();

        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // The log line calls `isPlaying()`, so the player passed in must not be null.
        Logger2.debug(TAG, "setMediaPlayer :update()" + mediaPlayer.isPlaying());
        updatePausePlay();
    }

    /**
     * Show the controller on screen.
     */
    public void show() {
        show(MAX_TIMEOUT);
    }

    /**
     * On the first call after `setAnchorView` or `hide`, it refreshes the controls and attaches
     * this layout at the bottom of the parent, full width. Later calls only refresh the icon,
     * request a progress tick and restart the fade timer.
     */
    public void show(int timeout) {
        if (!showing && parentView != null) {
            updateProgress();

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateButtonStates();
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parentView.addView(this, frameParams);
            showing = true;
        }
        updatePausePlay();

        // Always sends a tick, even when already shown; the handler keeps rescheduling it only
        // while playing.
        handler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = handler.obtainMessage(FADE_OUT);
        // Removing the old `FADE_OUT` first means only the latest timeout counts; a timeout of 0
        // leaves any earlier one in place.
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Sets one of two icons according to whether the player is playing; it does nothing until the
     * bar is inflated and a player is set.
     */
    public void updatePausePlay() {
        if (anchorView == null || pauseButton == null || mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.C2);
        } else if (!mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.D2);
        }
    }

    @NBSInstrumented
    private static class MessageHandler2 extends Handler {
        public transient NBSRunnableInspect nbsHandler;

        /**
         * Weak so a controller that is no longer in use can be collected while messages are still
         * queued.
         */
        private final WeakReference<MediaController> mView;

        MessageHandler2(MediaController control) {
            nbsHandler = new NBSRunnableInspect();
            mView = new WeakReference<>(control);
        }

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            MediaController mc = mView.get();
            // Messages that arrive after the controller is collected, or before a player is set,
            // are dropped.
            if (mc == null || mc.mediaPlayer == null) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    mc.hide();
                    break;

                case SHOW_PROGRESS:
                    pos = mc.updateProgress();
                    // Stops the refresh loop while dragging, hidden or paused; `show`,
                    // `onStopTrackingTouch` or a new tick restart it.
                    if (!mc.dragging && mc.showing && mc.mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Waits until the next whole second of playback: at 12345 ms the delay is
                        // 1000 - 345 = 655 ms, so the time label changes close to each second
                        // boundary.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

}
