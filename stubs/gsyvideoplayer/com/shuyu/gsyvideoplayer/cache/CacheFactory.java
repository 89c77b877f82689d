// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.cache;

/** The cache manager class every manager prepares with (none until one is set). */
public class CacheFactory {
    private static Class<? extends ICacheManager> sCacheManager;

    public static void setCacheManager(Class<? extends ICacheManager> cacheManager) {
        sCacheManager = cacheManager;
    }

    public static ICacheManager getCacheManager() {
        if (sCacheManager == null) return null;
        try {
            return sCacheManager.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
