// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp.ui;

public class TXCloudVideoView extends android.widget.FrameLayout {
    public TXCloudVideoView(android.content.Context p0) { super(p0); }
    public TXCloudVideoView(android.content.Context p0, android.util.AttributeSet p1) { super(p0, p1); }
    public TXCloudVideoView(android.view.SurfaceView p0) { super(p0.getContext()); }
    public void onResume() { }
    public void onPause() { }
    public void removeVideoView() { }
    public void onDestroy() { }
    public android.view.TextureView getVideoView() { return null; }
    public void setRenderMode(int p0) { }
    public void setRenderRotation(int p0) { }
    public void setMirror(boolean p0) { }
    public void setLogMargin(float p0, float p1, float p2, float p3) { }
    public java.lang.String getUserId() { return null; }
    public void stop(boolean p0) { }
    public boolean onTouch(android.view.View p0, android.view.MotionEvent p1) { return false; }
}
