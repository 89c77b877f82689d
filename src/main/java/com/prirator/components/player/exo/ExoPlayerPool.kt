/*
 * Keeps one ExoPlaybackManager subclass instance per non-empty string key in a static map, so
 * several players can live side by side. It also offers key-based pause, resume and release that
 * forward to each entry's listener.
 */
package com.prirator.components.player.exo

import android.text.TextUtils

class ExoPlayerPool : ExoPlaybackManager() {
    companion object {
        private val playersByKey: MutableMap<String, ExoPlayerPool> = HashMap()

        @Synchronized
        fun getOrCreate(key: String): ExoPlayerPool {
            // An empty key throws IllegalStateException instead of sharing an entry.
            if (TextUtils.isEmpty(key)) {
                throw IllegalStateException("key not be empty")
            }
            return playersByKey.getOrPut(key) {
                ExoPlayerPool().also {
                    playersByKey[key] = it
                }
            }
        }

        @Synchronized
        fun getPlayers(): Map<String, ExoPlayerPool> {
            // Returns the live map, not a copy, so callers see later additions.
            return playersByKey
        }

        /**
         * Like the other key helpers, this goes through getOrCreate, so an unknown key gets a new
         * entry stored in the map.
         */
        fun pauseByKey(key: String) {
            if (getOrCreate(key).listener() != null) {
                getOrCreate(key).listener().onVideoPause()
            }
        }

        fun resumeByKey(key: String) {
            if (getOrCreate(key).listener() != null) {
                getOrCreate(key).listener().onVideoResume()
            }
        }

        fun resumeByKeySeek(key: String, seek: Boolean) {
            if (getOrCreate(key).listener() != null) {
                getOrCreate(key).listener()
                    .onVideoResume(seek)
            }
        }

        fun releaseByKey(key: String) {
            if (getOrCreate(key).listener() != null) {
                getOrCreate(key).listener().onCompletion()
            }
            // The entry stays in the map after release and is returned again for the same key.
            getOrCreate(key).releaseMediaPlayer()
        }
    }
}
