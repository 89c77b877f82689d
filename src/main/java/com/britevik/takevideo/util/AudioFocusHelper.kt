package com.britevik.takevideo.util

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Requests audio focus through AudioFocusRequest. It maps a legacy stream type into audio
 * attributes and reports whether focus was granted at once.
 */
object AudioFocusHelper {

    fun requestFocus(
        mAudioManager: AudioManager,
        streamType: Int,
        audioFocusGain: Int,
        focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    ): Boolean {
        val result = mAudioManager.requestAudioFocus(
            AudioFocusRequest.Builder(audioFocusGain)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(streamType)
                        .build()
                )
                .setOnAudioFocusChangeListener(
                    // Without a listener, focus changes are ignored
                    focusChangeListener ?: AudioManager.OnAudioFocusChangeListener { }
                ).build()
        )
        // A delayed grant and a failed request both return false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

}
