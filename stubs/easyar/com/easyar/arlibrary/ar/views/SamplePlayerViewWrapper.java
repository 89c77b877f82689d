// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar.views;

import javax.microedition.khronos.egl.EGLContext;

public class SamplePlayerViewWrapper {
    public interface VieoData {
        void getCostumeViewData(EGLContext eglContext, int textureID, int width, int height);
    }
}
