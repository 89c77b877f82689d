// Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

/** How videos are drawn (render type) and scaled (show type), for every player. */
public class GSYVideoType {
    private static int sRenderType;
    private static int sShowType;
    private static boolean sMediaCodecTexture;

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getShowType() {
        return sShowType;
    }

    public static boolean isMediaCodecTexture() {
        return sMediaCodecTexture;
    }
}
