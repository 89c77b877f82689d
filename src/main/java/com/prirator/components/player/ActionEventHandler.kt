package com.prirator.components.player

/**
 * Hears the play states StandardPlayer and ExoPlaybackManager report (StandardPlayer.playerActionEvent).
 */
interface ActionEventHandler {
    fun handle(state: PlayState)
}
