// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.player;

/** The player manager of the IJK mode. ijkplayer's native decoder is not to be had here: it plays through the platform MediaPlayer. */
public class IjkPlayerManager extends SystemPlayerManager {
}
