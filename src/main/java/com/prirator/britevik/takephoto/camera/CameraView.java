/*
 * Wraps the android.hardware.Camera API in a FrameLayout that owns a full-size SurfaceView. The
 * preview starts only once the camera is open and the surface exists, whichever of the two comes
 * last. The camera, surfaceReady and showingPreview fields hold that state, and each path that
 * stops or starts the preview keeps showingPreview in step with it. A facing change reopens the
 * camera, while flash and ratio changes are re-applied to the camera already open.
 */
package com.prirator.britevik.takephoto.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.britevik.takephoto.camera.AspectRatio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Camera preview with shutter: open with {@link #start()}, release with {@link #stop()}, shoot
 * with {@link #takePicture()}; the JPEG comes to the {@link Callback}s. Facing: 0 back, 1 front.
 * Flash: 0 off, 1 on, 2 torch, 3 auto, 4 red-eye.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public interface Callback {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        void onPictureTaken(CameraView cameraView, byte[] data);
    }

    private static final AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    private final SurfaceView surfaceView;
    private final List<Callback> callbacks = new ArrayList<>();
    private Camera camera;
    private int facing = 0;
    private int flash = 3;
    private AspectRatio aspectRatio = DEFAULT_ASPECT_RATIO;
    private boolean surfaceReady;
    private boolean showingPreview;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(Callback callback) {
        // Duplicates are ignored so that one listener is not told twice about the same event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void start() {
        // Calling start on an open camera does nothing; setFacing relies on stop clearing camera
        // first.
        if (camera != null) {
            return;
        }
        int cameraId = findCameraId(facing);
        if (cameraId < 0) {
            return;
        }
        try {
            // Camera.open reports a failure to open with a RuntimeException; the view then stays
            // closed and no callback fires.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return;
        }
        // Settings go in before the callbacks and the preview, so the first frames already use the
        // chosen size and flash.
        applyParameters();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
        startPreviewIfReady();
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        if (showingPreview) {
            camera.stopPreview();
            showingPreview = false;
        }
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public void takePicture() {
        if (camera == null || !showingPreview) {
            return;
        }
        // After takePicture the camera's preview stays stopped until startPreview is called again.
        // That is why the flag drops here, and it also makes a second tap return early before the
        // JPEG arrives.
        showingPreview = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // The preview restarts only if the shot came from the camera still held; after
                // stop or a facing switch, camera is null or another instance.
                if (camera == cam) {
                    startPreviewIfReady();
                }
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    /** Reopens the camera on the other side when it is running. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setFlash(int flash) {
        this.flash = flash;
        if (camera != null) {
            applyParameters();
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        if (ratio == null || ratio.equals(aspectRatio)) {
            return;
        }
        aspectRatio = ratio;
        // Preview size must not change while the preview runs, so the preview is stopped, the new
        // sizes are applied, and then it is restarted.
        if (camera != null) {
            if (showingPreview) {
                camera.stopPreview();
                showingPreview = false;
            }
            applyParameters();
            startPreviewIfReady();
        }
    }

    /** The ratios of the preview sizes the open camera offers; the current one when closed. */
    public Set<AspectRatio> getSupportedAspectRatios() {
        // A TreeSet keeps one entry per ratio that compares equal and sorts the entries by
        // AspectRatio's own ordering.
        Set<AspectRatio> ratios = new TreeSet<>();
        if (camera != null) {
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                ratios.add(AspectRatio.of(size.width, size.height));
            }
        }
        if (ratios.isEmpty()) {
            ratios.add(aspectRatio);
        }
        return ratios;
    }

    private int findCameraId(int facing) {
        // Facing 1 means front and any other value means back. When no camera faces that way the
        // first camera is used, and -1 comes back only when the device has no camera.
        int wanted = facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private void applyParameters() {
        Camera.Parameters params = camera.getParameters();
        // With no supported size matching the current ratio, the camera's present preview size is
        // kept.
        Camera.Size preview = largestOfRatio(params.getSupportedPreviewSizes());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = largestOfRatio(params.getSupportedPictureSizes());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        String mode = flashMode(flash);
        List<String> flashModes = params.getSupportedFlashModes();
        // A flash mode the camera does not list, or a camera with no flash (a null list), leaves
        // the flash setting unchanged.
        if (flashModes != null && flashModes.contains(mode)) {
            params.setFlashMode(mode);
        }
        camera.setParameters(params);
    }

    private Camera.Size largestOfRatio(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (aspectRatio.equals(AspectRatio.of(size.width, size.height))
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    private static String flashMode(int flash) {
        switch (flash) {
            case 0:
                return Camera.Parameters.FLASH_MODE_OFF;
            case 1:
                return Camera.Parameters.FLASH_MODE_ON;
            case 2:
                return Camera.Parameters.FLASH_MODE_TORCH;
            case 4:
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            // Any value outside 0, 1, 2 and 4, including 3, falls back to auto.
            default:
                return Camera.Parameters.FLASH_MODE_AUTO;
        }
    }

    private void startPreviewIfReady() {
        // Both start and surfaceCreated call this, so whichever of them happens second is the one
        // that starts the preview.
        if (camera == null || !surfaceReady || showingPreview) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            showingPreview = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview must stop once its surface is gone, but the camera itself stays open until
        // stop.
        surfaceReady = false;
        if (camera != null && showingPreview) {
            camera.stopPreview();
            showingPreview = false;
        }
    }
}
