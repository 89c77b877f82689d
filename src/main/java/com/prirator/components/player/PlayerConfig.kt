package com.prirator.components.player

import com.shuyu.gsyvideoplayer.cache.a_2
import com.shuyu.gsyvideoplayer.cache.b_2
import com.shuyu.gsyvideoplayer.player.d_2
import com.shuyu.gsyvideoplayer.player.e
import com.shuyu.gsyvideoplayer.player.f_2
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener
import tv.danmaku.ijk.media.exo2.ExoSourceManager

/**
 * Each setter forwards to a static call, so the choice is shared by every player rather than set
 * per instance.
 */
object PlayerConfigImpl {
    fun setRenderType(videoType: Int) {
        GSYVideoType.setRenderType(videoType)
    }

    /**
     * 设置GSYVideoType显示比例画面大小类型
     */
    fun setShowType(showType: Int) {
        GSYVideoType.setShowType(showType)
    }

    fun setCacheManager(cacheManager: Class<out b_2>) {
        a_2.b(cacheManager)
    }

    fun setMediaSourceInterceptListener(exoMediaSourceInterceptListener: ExoMediaSourceInterceptListener) {
        ExoSourceManager.setExoMediaSourceInterceptListener(exoMediaSourceInterceptListener)
    }

    fun setPlayerMode(mode: PlayerMode) {
        // The when covers every PlayerMode, so a new mode will not compile until it is mapped to a
        // player class here.
        val playerClass = when (mode) {
            PlayerMode.EXO -> Exo2PlayerManager::class.java
            PlayerMode.SYSTEM -> f_2::class.java
            PlayerMode.IJK -> d_2::class.java
        }
        e.b(playerClass)
    }
}
