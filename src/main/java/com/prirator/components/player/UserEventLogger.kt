/*
 * Logs player user actions. onAction compares the type code against the codes returned by
 * PlayerActionListener's companion functions. The first match writes a debug line that names the
 * event, the title and the url. The title is the first extra argument, or an empty string when
 * none is passed, and any further arguments are ignored. A type that matches none of the codes is
 * logged at info level as "unknow", without the url or the title.
 */
package com.prirator.components.player

import android.util.Log

/**
 * Holds no state of its own, so a single instance can be reused.
 */
class UserEventLogger : PlayerActionListener {

    /**
     * url is typed Any and is printed through its toString. objects is empty when the caller
     * passes no extras.
     */
    override fun onAction(type: Int, url: Any, vararg objects: Any) {
        // Refers to PlayerActionListener's companion object. Each branch calls one of its
        // functions to get the code it compares against.
        val eventType = PlayerActionListener
        // Branches are checked from top to bottom, so if two functions returned the same code,
        // only the earlier event name would be logged.
        if (type == eventType.statePlaying()) {
            // Example: type equal to statePlaying(), no extras and url "a.mp4" logs
            // "ON_STATE_PLAYING title is :  url is : a.mp4", with an empty title.
            Log.d(TAG, "ON_STATE_PLAYING title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickStartIcon()) {
            Log.d(TAG, "ON_CLICK_START_ICON title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickStartError()) {
            Log.d(TAG, "ON_CLICK_START_ERROR title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickStartAutoComplete()) {
            Log.d(TAG, "ON_CLICK_START_AUTO_COMPLETE title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickPause()) {
            Log.d(TAG, "ON_CLICK_PAUSE title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickResume()) {
            Log.d(TAG, "ON_CLICK_RESUME title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.seekPosition()) {
            Log.d(TAG, "ON_SEEK_POSITION title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.autoComplete()) {
            Log.d(TAG, "ON_AUTO_COMPLETE title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.enterFullscreen()) {
            Log.d(TAG, "ON_ENTER_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.quitFullscreen()) {
            Log.d(TAG, "ON_QUIT_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.enterTinyscreen()) {
            Log.d(TAG, "ON_ENTER_TINYSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.quitTinyscreen()) {
            Log.d(TAG, "ON_QUIT_TINYSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.touchScreenSeekVolume()) {
            Log.d(TAG, "ON_TOUCH_SCREEN_SEEK_VOLUME title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.touchScreenSeekPosition()) {
            Log.d(TAG, "ON_TOUCH_SCREEN_SEEK_POSITION title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.touchScreenSeekLight()) {
            Log.d(TAG, "ON_TOUCH_SCREEN_SEEK_LIGHT title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.stateStartPrepared()) {
            Log.d(TAG, "ON_STATE_START_PREPARED title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.statePrepared()) {
            Log.d(TAG, "ON_STATE_PREPARED title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickPauseFullscreen()) {
            Log.d(TAG, "ON_CLICK_PAUSE_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickResumeFullscreen()) {
            Log.d(TAG, "ON_CLICK_RESUME_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.complete()) {
            Log.d(TAG, "ON_COMPLETE title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.seekPositionFullscreen()) {
            Log.d(TAG, "ON_SEEK_POSITION_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickStartThumb()) {
            Log.d(TAG, "ON_CLICK_START_THUMB title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickBlank()) {
            Log.d(TAG, "ON_CLICK_BLANK title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else if (type == eventType.clickBlankFullscreen()) {
            Log.d(TAG, "ON_CLICK_BLANK_FULLSCREEN title is : ${if (objects.isNotEmpty()) objects[0] else ""} url is : $url")
        } else {
            // Unmatched codes go to info level instead of debug and carry no title or url.
            Log.i(TAG, "unknow")
        }
    }

    companion object {
        /**
         * Log tag for every line this class writes, so filtering on it shows only these events.
         */
        private const val TAG = "USER_EVENT"
    }
}
