/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.widget;

/** Whether the player is embedded in its screen or full screen. */
public enum ScreenMode {
    Small, Full
}
