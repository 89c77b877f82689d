// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.trtc;

/**
 * Constants and value types for TRTCCloud calls, with TRTCParams constructors that keep less than
 * the SDK's do.
 */
public class TRTCCloudDef {
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_QUALITY_Bad = 4;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTCSystemVolumeTypeVOIP = 2;
    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;
    public static final int TRTC_GSENSOR_MODE_UIFIXLAYOUT = 2;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_VIDEO_RESOLUTION_1280_720 = 112;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public TRTCVideoEncParam() {}
    }
    public TRTCCloudDef() {}

    public static class TRTCParams {
        public int sdkAppId;
        public java.lang.String userId;
        public java.lang.String userSig;
        public int roomId;
        public int role;
        public TRTCParams() {}
        /**
         * Drops the last two strings, where the SDK keeps them as privateMapKey and businessInfo.
         */
        public TRTCParams(int p0, java.lang.String p1, java.lang.String p2, int p3, java.lang.String p4, java.lang.String p5) {
            sdkAppId = p0; userId = p1; userSig = p2; roomId = p3;
        }
        /**
         * Sets no field at all, where the SDK stores the string room id and the other arguments.
         */
        public TRTCParams(int p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {}
        /**
         * Copies nothing, unlike the SDK's copy constructor.
         */
        public TRTCParams(com.tencent.trtc.TRTCCloudDef.TRTCParams p0) {}
    }

    public static class TRTCQuality {
        public java.lang.String userId;
        public int quality;
        public TRTCQuality() {}
    }

    public static class TRTCTexture {
        public int textureId;
        public javax.microedition.khronos.egl.EGLContext eglContext10;
        public TRTCTexture() {}
    }

    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public com.tencent.trtc.TRTCCloudDef.TRTCTexture texture;
        public byte[] data;
        public int width;
        public int height;
        public long timestamp;
        public int rotation;
        public TRTCVideoFrame() {}
    }

    public static class TRTCVolumeInfo {
        public java.lang.String userId;
        public int volume;
        public TRTCVolumeInfo() {}
    }
}
