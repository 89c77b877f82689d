package cn.pelmelix.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.pelmelix.AppStateHelper;

/** The image loader (memory and disk cache) of the customer-service screens, set up on first use. */
public class CacheManager extends ImageLoader {

    private static volatile CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    CacheManager manager = new CacheManager();
                    manager.init(ImageLoaderConfiguration.createDefault(AppStateHelper.getInstance().getContext()));
                    instance = manager;
                }
            }
        }
        return instance;
    }
}
