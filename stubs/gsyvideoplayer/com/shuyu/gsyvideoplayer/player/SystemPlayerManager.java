// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The player manager of the SYSTEM mode: the platform MediaPlayer. */
public class SystemPlayerManager extends BasePlayerManager {
    private AndroidMediaPlayer mediaPlayer;

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The library's version plays cached addresses through the cache manager and applies speeds
     * other than 1; this stub ignores the model's cache settings and speed.
     */
    @SuppressWarnings("deprecation")
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
        GSYModel model = (GSYModel) msg.obj;
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(model.isLooping());
        try {
            mediaPlayer.setDataSource(context, Uri.parse(model.getUrl()), model.getMapHeadData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDisplay(Message msg) {
        if (mediaPlayer != null) mediaPlayer.setSurface((Surface) msg.obj);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
