/*
 * Selects the playback engine; PlayerConfig.setPlayerMode maps each value to a manager class.
 */
package com.prirator.components.player

enum class PlayerMode {
    EXO, SYSTEM, IJK
}
