/*
 * Ties a player to a lifecycle owner's resume, pause and destroy events. When videoPlayer is null,
 * the same actions go to the shared ExoPlaybackManager instead, and other events do nothing.
 */
package com.britevik.future.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.prirator.components.player.exo.ExoPlaybackManager

class VideoPlayerHelper(var videoPlayer: FMFVideoPlayer?) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // 页面返回展示的时候 把暂停的变成播放
                videoPlayer?.onVideoResume() ?: ExoPlaybackManager.getOrCreate().resumeVideo()
            }
            Lifecycle.Event.ON_PAUSE -> {
                // 页面离开后 暂停播放
                videoPlayer?.onVideoPause() ?: ExoPlaybackManager.getOrCreate().pauseVideo()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Setting videoPlayer to null before destroy sends the release to the shared
                // manager instead.
                videoPlayer?.release() ?: ExoPlaybackManager.getOrCreate().completeAndRelease()
            }
            else -> {
            }
        }
    }

}
