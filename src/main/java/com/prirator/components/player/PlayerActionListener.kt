package com.prirator.components.player

/**
 * Hears the player's events (StandardPlayer forwards each GSY callback as one code). The codes are
 * the companion's functions, one per event; url is the playing url, objects what the callback got.
 */
interface PlayerActionListener {

    fun onAction(type: Int, url: Any, vararg objects: Any)

    companion object {
        @JvmStatic fun stateStartPrepared() = 1
        @JvmStatic fun statePrepared() = 2
        @JvmStatic fun statePlaying() = 3
        @JvmStatic fun clickStartIcon() = 4
        @JvmStatic fun clickStartError() = 5
        @JvmStatic fun clickStartThumb() = 6
        @JvmStatic fun clickStartAutoComplete() = 7
        @JvmStatic fun clickPause() = 8
        @JvmStatic fun clickPauseFullscreen() = 9
        @JvmStatic fun clickResume() = 10
        @JvmStatic fun clickResumeFullscreen() = 11
        @JvmStatic fun clickBlank() = 12
        @JvmStatic fun clickBlankFullscreen() = 13
        @JvmStatic fun seekPosition() = 14
        @JvmStatic fun seekPositionFullscreen() = 15
        @JvmStatic fun autoComplete() = 16
        @JvmStatic fun complete() = 17
        @JvmStatic fun enterFullscreen() = 18
        @JvmStatic fun quitFullscreen() = 19
        @JvmStatic fun enterTinyscreen() = 20
        @JvmStatic fun quitTinyscreen() = 21
        @JvmStatic fun touchScreenSeekVolume() = 22
        @JvmStatic fun touchScreenSeekPosition() = 23
        @JvmStatic fun touchScreenSeekLight() = 24
        @JvmStatic fun playError() = 25
    }
}
