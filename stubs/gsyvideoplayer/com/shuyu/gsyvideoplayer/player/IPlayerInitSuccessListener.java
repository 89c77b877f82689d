// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.player;

import com.shuyu.gsyvideoplayer.model.GSYModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Told once the manager has created the media player of an address. */
public interface IPlayerInitSuccessListener {
    void onPlayerInitSuccess(IMediaPlayer player, GSYModel model);
}
