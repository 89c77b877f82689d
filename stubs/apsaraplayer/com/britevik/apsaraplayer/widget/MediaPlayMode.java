/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.widget;

/** What the player shows: the video, the video's sound only, or an audio track. */
public enum MediaPlayMode {
    VIDEO_MODE, VIDEO_TO_AUDIO_MODE, AUDIO_MODE
}
