// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper, not served by any
// registry): only the members this app calls. The crop window is the whole image at the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }

    private final ImageView mImageView;
    private Bitmap mBitmap;
    private int mDegreesRotated;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixAspectRatio;
    private CropShape mCropShape = CropShape.RECTANGLE;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    /**
     * The shape is only stored and nothing draws it, unlike the library, which shows an oval or
     * rectangular crop overlay.
     */
    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mFixAspectRatio = true;
    }

    public int getRotatedDegrees() {
        return mDegreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        if (mBitmap != null && degrees != mDegreesRotated) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees - mDegreesRotated);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            mImageView.setImageBitmap(mBitmap);
        }
        mDegreesRotated = degrees;
    }

    /** The crop window in image pixels, or null when no image is loaded. */
    public Rect getCropRect() {
        // Unlike the library, where the user moves the window, the window here is fixed: the
        // largest centred rect at the aspect ratio; for example, a 400x300 image at 1:1 gives
        // width 300, left 50, so Rect(50, 0, 350, 300).
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (mFixAspectRatio && mAspectRatioX > 0 && mAspectRatioY > 0) {
            if (width * mAspectRatioY > height * mAspectRatioX) {
                width = height * mAspectRatioX / mAspectRatioY;
            } else {
                height = width * mAspectRatioY / mAspectRatioX;
            }
        }
        int left = (mBitmap.getWidth() - width) / 2;
        int top = (mBitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /**
     * Unlike the library, which decodes on a background task, this decodes on the calling thread;
     * only the listener call is posted.
     */
    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            mBitmap = null;
            error = e;
        }
        mDegreesRotated = 0;
        mImageView.setImageBitmap(mBitmap);
        final Exception loadError = error;
        post(() -> {
            if (mOnSetImageUriCompleteListener != null) {
                mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, loadError);
            }
        });
    }

    /**
     * The crop also runs at once on the calling thread; only the result callback is posted.
     */
    public void getCroppedImageAsync() {
        Bitmap cropped = null;
        Exception error = null;
        Rect rect = getCropRect();
        if (rect == null) {
            error = new IllegalStateException("no image");
        } else {
            cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        }
        final CropResult result = new CropResult(cropped, error);
        post(() -> {
            if (mOnCropImageCompleteListener != null) {
                mOnCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }
}
