/*
 * Selects the ExoPlayer mode and its cache manager class in PlayerConfig. AppLifecycleCallbacks
 * runs it after the privacy terms are agreed.
 */
package com.britevik.suppliers.application

import com.prirator.components.player.PlayerConfig
import com.prirator.components.player.PlayerMode
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class PlayerInitTask : Runnable {

    override fun run() {
        // 初始化播放器SDK
        PlayerConfig.setPlayerMode(PlayerMode.EXO)
        PlayerConfig.setCacheManager(ExoPlayerCacheManager::class.java)
    }
}
