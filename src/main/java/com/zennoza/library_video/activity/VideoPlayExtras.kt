package com.zennoza.library_video.activity

// 启动 SampleVideoPlayActivity 时使用的 Intent extra 键。
object VideoPlayExtras {
    /**
     * Path of the video file to play.
     */
    const val EXTRA_PATH = "VIDEO_PLAY_PATH"

    /**
     * Boolean extra; absent means not muted.
     */
    const val EXTRA_MUTE = "VIDEO_PLAY_MUTE"
}
