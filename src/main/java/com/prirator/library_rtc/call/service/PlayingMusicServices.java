/*
 * Started, unbound service that loops a raw-resource ringtone and sends a hang-up if the app task
 * is removed. Each onStartCommand refreshes the call parameters and RTC type from the TrtcManager
 * singleton. It builds the MediaPlayer once, with an audio usage taken from the intent extra, and
 * starts playback when preparation succeeded. prepareMediaPlayer, the error listener and
 * onStartCommand share the mediaPlayer and prepared fields. onDestroy stops and releases the
 * player.
 */
package com.prirator.library_rtc.call.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.manage.TrtcManager;
import com.prirator.library_rtc.call.manage.TrtcUtils;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PlayingMusicServices extends Service {
    /**
     * Any value other than USAGE_CALL, including a missing extra, selects notification-ringtone
     * usage.
     */
    public static final int USAGE_NOTIFICATION = 0;
    public static final int USAGE_CALL = 1;
    public static final String EXTRA_RING_USAGE = "ring_usage";

    private MediaPlayer mediaPlayer = null;
    /**
     * True only while a player exists that was created and has reported no error; it guards the
     * start call.
     */
    private boolean prepared = false;
    private TMAudioParam audioParam = null;
    /**
     * Cached with audioParam on each start command so onTaskRemoved can report the latest call.
     */
    private int rtcType = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * USAGE_CALL maps to USAGE_VOICE_COMMUNICATION_SIGNALLING; every other value maps to
     * USAGE_NOTIFICATION_RINGTONE.
     */
    private void prepareMediaPlayer(int usageType) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(usageType == USAGE_CALL ? AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING : AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build();

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Falls back to a session id of 0 when no AudioManager is available.
        int sessionId = audioManager != null
            ? audioManager.generateAudioSessionId()
            : 0;

        // MediaPlayer.create returns null when it cannot create the player; prepared then stays
        // false and onStartCommand skips playback.
        mediaPlayer = MediaPlayer.create(this, R.raw.d, audioAttributes, sessionId);
        if (mediaPlayer == null) {
            prepared = false;
            return;
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Releases the player and clears the field so a later start command builds a new
                // one, then stops the service.
                mp.release();
                mediaPlayer = null;
                prepared = false;
                stopSelf();
                return false;
            }
        });
        // Looping keeps the ring going until the service is stopped.
        mediaPlayer.setLooping(true);
        prepared = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        audioParam = TrtcManager.getINSTANCE().getAudioParam();
        rtcType = TrtcManager.getINSTANCE().getRtcType();
        // The player is built only once per service instance; later start commands reuse it, and
        // their usage extra is ignored.
        if (mediaPlayer == null) {
            // If the intent is null, notification usage
            // is used.
            prepareMediaPlayer(intent != null
                ? intent.getIntExtra(EXTRA_RING_USAGE, USAGE_NOTIFICATION)
                : USAGE_NOTIFICATION);
        }
        // Skipping start when already playing means repeated start commands do not restart the
        // ring.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        // START_NOT_STICKY keeps the system from recreating the service after a kill, since
        // the call state would be lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Any exception from the hang-up call is caught, so super.onTaskRemoved and stopSelf still
        // run.
        try {
            //如果软件程序意外被kill掉时调用一下挂断接口
            TrtcUtils.sendRtcEndOnTaskRemoved(audioParam, rtcType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
