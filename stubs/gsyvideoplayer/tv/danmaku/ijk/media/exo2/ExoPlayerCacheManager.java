// Stand-in for ijkplayer and the GSYVideoPlayer exo2 module (not served by any registry): only the members this app calls.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Turns on the exo player's cache settings for an address (the settings are kept; no disk cache is written). */
public class ExoPlayerCacheManager implements ICacheManager {
    public void doCacheLogic(Context context, IMediaPlayer mediaPlayer, String url, Map<String, String> header, File cachePath) {
        if (!(mediaPlayer instanceof IjkExo2MediaPlayer)) {
            throw new UnsupportedOperationException("ExoPlayerCacheManager only supports IjkExo2MediaPlayer");
        }
        IjkExo2MediaPlayer player = (IjkExo2MediaPlayer) mediaPlayer;
        player.setCache(true);
        player.setCacheDir(cachePath);
        player.setDataSource(context, Uri.parse(url), header);
    }

    public void clearCache(Context context, File cachePath, String url) {
    }

    public void release() {
    }

    public boolean hadCached() {
        return false;
    }
}
