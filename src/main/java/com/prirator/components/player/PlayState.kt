/*
 * Maps each playback state to the lowercase or mixed-case string it carries, such as OnComplete to
 * "ended".
 */
package com.prirator.components.player

enum class PlayState(val value: String) {
    Play("play"),
    Pause("pause"),
    Playing("playing"),
    Sustained("sustained"),
    OnComplete("ended"),
    Seek("seeked"),
    Buffering("Buffering")
}
