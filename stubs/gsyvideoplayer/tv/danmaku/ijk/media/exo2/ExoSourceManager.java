// Stand-in for ijkplayer and the GSYVideoPlayer exo2 module (not served by any registry): only the members this app calls.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Builds the ExoPlayer media source of an address; the intercept listener may supply its own. */
public class ExoSourceManager {
    private static final int DEFAULT_TIMEOUT = 8000;
    private static ExoMediaSourceInterceptListener sExoMediaSourceInterceptListener;
    /** Maps an address to its cache key; null keys by buildCacheKey. */
    public static Function1<String, String> cacheKey;

    private final Context mAppContext;
    private final Map<String, String> mMapHeadData;

    private ExoSourceManager(Context context, Map<String, String> mapHeadData) {
        mAppContext = context.getApplicationContext();
        mMapHeadData = mapHeadData;
    }

    public static ExoSourceManager newInstance(Context context, Map<String, String> mapHeadData) {
        return new ExoSourceManager(context, mapHeadData);
    }

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
        sExoMediaSourceInterceptListener = listener;
    }

    public static String buildCacheKey(String url) {
        return url;
    }

    /**
     * Every address becomes a progressive source here, and cacheEnable and cacheDir are never
     * used, so nothing is read from or written to a disk cache. The library's ExoSourceManager
     * differs: it picks HLS, DASH or other source types by the address's content type, and it
     * reads through a cache when cacheEnable is set.
     */
    public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping,
                                      File cacheDir, String overrideExtension) {
        if (sExoMediaSourceInterceptListener != null) {
            MediaSource source = sExoMediaSourceInterceptListener.getMediaSource(dataSource, preview, cacheEnable, isLooping, cacheDir);
            if (source != null) return source;
        }
        MediaItem item = new MediaItem.Builder().setUri(Uri.parse(dataSource))
                .setCustomCacheKey(cacheKey != null ? cacheKey.invoke(dataSource) : buildCacheKey(dataSource)).build();
        DataSource.Factory factory = new DefaultDataSourceFactory(mAppContext, getHttpDataSourceFactory());
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
    }

    private DataSource.Factory getHttpDataSourceFactory() {
        Map<String, String> headers = mMapHeadData != null ? mMapHeadData : new HashMap<>();
        if (sExoMediaSourceInterceptListener != null) {
            DataSource.Factory factory = sExoMediaSourceInterceptListener.getHttpDataSourceFactory(
                    null, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, headers, true);
            if (factory != null) return factory;
        }
        return new DefaultHttpDataSource.Factory().setConnectTimeoutMs(DEFAULT_TIMEOUT).setReadTimeoutMs(DEFAULT_TIMEOUT)
                .setAllowCrossProtocolRedirects(true).setDefaultRequestProperties(headers);
    }
}
