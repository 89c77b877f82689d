/*
 * Forwards player settings to the static setters of GSYVideoType, CacheFactory, ExoSourceManager
 * and PlayerFactory, so each setting applies process-wide rather than to one player instance. The
 * cache manager and the player manager are handed over as classes, not instances.
 */
package com.prirator.components.player

import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener
import tv.danmaku.ijk.media.exo2.ExoSourceManager

object PlayerConfig {
    fun setRenderType(videoType: Int) {
        GSYVideoType.setRenderType(videoType)
    }

    /**
     * 设置GSYVideoType显示比例画面大小类型
     */
    fun setShowType(showType: Int) {
        GSYVideoType.setShowType(showType)
    }

    fun setCacheManager(cacheManager: Class<out ICacheManager>) {
        CacheFactory.setCacheManager(cacheManager)
    }

    fun setMediaSourceInterceptListener(exoMediaSourceInterceptListener: ExoMediaSourceInterceptListener) {
        ExoSourceManager.setExoMediaSourceInterceptListener(exoMediaSourceInterceptListener)
    }

    /**
     * The when covers every PlayerMode value, so adding a mode to PlayerMode stops compilation
     * here until it is mapped to a manager class.
     */
    fun setPlayerMode(mode: PlayerMode) {
        val playerClass = when (mode) {
            PlayerMode.EXO -> Exo2PlayerManager::class.java
            PlayerMode.SYSTEM -> SystemPlayerManager::class.java
            PlayerMode.IJK -> IjkPlayerManager::class.java
        }
        PlayerFactory.setPlayManager(playerClass)
    }
}
