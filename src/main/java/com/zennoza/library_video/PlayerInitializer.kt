/*
 * Sets the video player to ExoPlayer with its cache manager and, only when
 * MicHttpConstants.captureHttps is true, installs a source interceptor. The interceptor keeps a
 * flag between calls. getMediaSource sets it from the source string, and getHttpDataSourceFactory
 * reads it to choose a file or HTTP data source, so the two must run in that order for one source.
 */
package com.zennoza.library_video

import com.prirator.components.player.PlayerConfig
import com.prirator.components.player.PlayerMode
import com.prirator.britevik.httpclient.constant.MicHttpConstants

import java.io.File

import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource

import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.ExoSourceManager

object PlayerInitializer {

    fun init() {
        // These settings are global, so init needs to run before the players that should use them
        // are built.
        PlayerConfig.setPlayerMode(PlayerMode.EXO)
        PlayerConfig.setCacheManager(ExoPlayerCacheManager::class.java)
        if (MicHttpConstants.captureHttps) {
            ExoSourceManager.setExoMediaSourceInterceptListener(SourceInterceptListener())
        }
    }

    private class SourceInterceptListener : ExoMediaSourceInterceptListener {

        /**
         * One instance serves every source, so the flag reflects the latest getMediaSource call.
         */
        private var isLocalFile: Boolean = false

        override fun getMediaSource(dataSource: String?,
                                    preview: Boolean,
                                    cacheEnable: Boolean,
                                    isLooping: Boolean,
                                    cacheDir: File?): MediaSource? {
            isLocalFile = false
            dataSource?.let {
                if (it.length > 4
                    && it.take(4).equals("file", true)) {
                    // Set afresh for each source, so only a local source takes the
                    // file path.
                    isLocalFile = true
                }
            }
            // Always null; the method only sets the flag.
            return null
        }

        override fun getHttpDataSourceFactory(userAgent: String?,
                                              listener: TransferListener?,
                                              connectTimeoutMillis: Int,
                                              readTimeoutMillis: Int,
                                              headers: Map<String, String>?,
                                              allowCrossProtocolRedirects: Boolean): DataSource.Factory {
            // Uses the flag as left by getMediaSource; network sources go to DefaultHttpDataSourceFactory
            // with the given timeouts and redirect setting.
            return if (isLocalFile) FileDataSource.Factory() else DefaultHttpDataSourceFactory(
                userAgent, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects)
                .apply { headers?.let { defaultRequestProperties.set(it) } }
        }
    }

}
