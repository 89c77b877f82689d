// Stand-in for ijkplayer and the GSYVideoPlayer exo2 module (not served by any registry): only the members this app calls.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.BasePlayerManager;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The player manager of the EXO mode: one IjkExo2MediaPlayer per prepared address. */
public class Exo2PlayerManager extends BasePlayerManager {
    private IjkExo2MediaPlayer mediaPlayer;

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
        GSYModel model = (GSYModel) msg.obj;
        mediaPlayer = new IjkExo2MediaPlayer(context);
        mediaPlayer.setLooping(model.isLooping());
        mediaPlayer.setPreview(model.getMapHeadData() != null && !model.getMapHeadData().isEmpty());
        if (model.isCache() && cacheManager != null) {
            cacheManager.doCacheLogic(context, mediaPlayer, model.getUrl(), model.getMapHeadData(), model.getCachePath());
        } else {
            mediaPlayer.setCache(model.isCache());
            mediaPlayer.setCacheDir(model.getCachePath());
            mediaPlayer.setOverrideExtension(model.getOverrideExtension());
            mediaPlayer.setDataSource(context, Uri.parse(model.getUrl()), model.getMapHeadData());
        }
        if (model.getSpeed() != 1 && model.getSpeed() > 0) mediaPlayer.setSpeed(model.getSpeed(), 1);
    }

    public void showDisplay(Message msg) {
        if (mediaPlayer != null) mediaPlayer.setSurface((Surface) msg.obj);
    }

    public void setSpeed(float speed, boolean soundTouch) {
        if (mediaPlayer != null) mediaPlayer.setSpeed(speed, 1);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
